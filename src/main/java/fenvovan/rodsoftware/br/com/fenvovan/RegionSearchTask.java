/*
 * Builds the filtered region list for the current search text on a worker thread and hands it back
 * through the Handler. An empty search text keeps every region; otherwise a region is kept when
 * matchesSearch finds every query word in its name, bai and cid joined by spaces.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.ArrayList;
import java.util.List;

class RegionSearchTask implements Runnable {

    final ListarRegioes regioes;
    final String searchText;
    final Handler handler;
    final ProgressDialog dialog;
    List results;

    RegionSearchTask(ListarRegioes regioes, String searchText, Handler handler, ProgressDialog dialog) {
        this.regioes = regioes;
        this.searchText = searchText;
        this.handler = handler;
        this.dialog = dialog;
        this.results = new ArrayList<>();
    }

    @Override
    public void run() {

        regioes.saveListState(regioes.listView);

        // Percorre a lista completa e separa os itens conforme escrito pelo usuário
        for (int i = 0; i < regioes.regioesList.size(); i++) {

            // Divide o texto conforme digitado e procura cada palavra na string completa
            if (searchText.equals("") || regioes.matchesSearch(((Regioes) regioes.regioesList.get(i)).getNome() + " " + ((Regioes) regioes.regioesList.get(i)).getBai() + " " +
                    ((Regioes) regioes.regioesList.get(i)).getCid(), searchText) == true) {
                // Results keep the order of regioesList, which is the database order by nome.
                results.add((Regioes) regioes.regioesList.get(i));
            }
        }

        // The results go back through the Handler that searchRegioes created on the UI thread.
        handler.post(new ListarRegioesSearchResultPoster(this));
    }
}
