/*
 * Filters activity.products against a search string. run() tests each product through
 * activity.matchesQuery and collects the matches in results. It then posts FilteredListUpdater,
 * which receives this task and reads results on the Handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the filtered list off the UI thread, then posts it back through the Handler.
 */
class PesquisarPrecoProdutoProductFilterTask implements Runnable {

    final PesquisarPrecoProduto activity;
    final String query;
    final Handler handler;
    List results;

    PesquisarPrecoProdutoProductFilterTask(PesquisarPrecoProduto activity, String query, Handler handler) {
        this.activity = activity;
        this.query = query;
        this.handler = handler;
        results = new ArrayList();
    }

    @Override
    public void run() {
        // Called before any filtering, so the saved state reflects the list as shown before this
        // search.
        activity.saveListState(activity.listView);

        for (int z = 0; z < activity.products.size(); z++) {

            // An empty query keeps every product. Otherwise name, barcode, size and brand are
            // joined with spaces, so each typed word may match any of those fields.
            if (query.equals("") || activity.matchesQuery(
                    (((Produtos) activity.products.get(z)).getProduto() + " " +
                    ((Produtos) activity.products.get(z)).getCod_barra() + " " +
                    ((Produtos) activity.products.get(z)).getTam() + " " +
                    ((Produtos) activity.products.get(z)).getMarca()),query)){

                // Matches keep the order of activity.products. results starts empty for each task,
                // so a new search needs a new task.
                results.add((Produtos) activity.products.get(z));
            }
        }

        // The results are handed back only after the loop has finished.
        handler.post( new FilteredListUpdater(this));
    }
}
