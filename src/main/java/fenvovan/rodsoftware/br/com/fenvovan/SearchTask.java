/*
 * Filters the activity's Obs list on a worker thread. Each item's title and text, joined by a
 * space, are matched against the query, and every item passes when the query is empty. Matches
 * collect in results, then a ListarObservacoesSearchResultPoster built from this task is posted to
 * the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import java.util.ArrayList;
import java.util.List;

class SearchTask implements Runnable {
    // activity dona da lista de observações e da ListView
    final ListarObservacoes activity;
    final String query;
    // usado para postar de volta para ListView
    final Handler handler;
    final ProgressDialog dialog;
    List results;

    SearchTask(ListarObservacoes activity, String query, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.query = query;
        this.handler = handler;
        this.dialog = dialog;
        results = new ArrayList<>();
    }

    @Override
    public void run() {
        activity.saveListState(activity.listView);
        for (int x = 0; x < activity.Obs.size(); x++) {
            String auxiliar = ((Observacoes)activity.Obs.get(x)).getTit() + " " + ((Observacoes)activity.Obs.get(x)).getObs();
            // The empty-query check runs first, so matchesSearch is never called with an empty
            // filter.
            if (query.equals("") || activity.matchesSearch(auxiliar, query))
                results.add(activity.Obs.get(x));
        }
        handler.post(new ListarObservacoesSearchResultPoster(this));
    }
}
