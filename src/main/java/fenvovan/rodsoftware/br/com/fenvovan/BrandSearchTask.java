/*
 * Filters the activity's loaded brands by a search text on a worker thread and hands the result
 * back through a Handler. run saves the list position and collects the matching brands into
 * matches. It then posts a ListarMarcasSearchResultUpdater built from this task to the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import java.util.ArrayList;
import java.util.List;

class BrandSearchTask implements Runnable {
    final ListarMarcas activity;
    final Handler handler;
    List matches;
    final ProgressDialog progressDialog;
    final String searchText;

    BrandSearchTask(ListarMarcas listarMarcas, String str, Handler handler, ProgressDialog progressDialog) {
        this.activity = listarMarcas;
        this.searchText = str;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.matches = new ArrayList();
    }

    @Override
    public void run() {
        this.activity.saveListState(this.activity.listLista);
        for (int i = 0; i < this.activity.listItens.size(); i++) {
            // An empty text keeps every brand; otherwise a brand stays when matchesAnyWord finds
            // any search word in its name.
            if (this.searchText.equals("") || this.activity.matchesAnyWord(((Marcas) this.activity.listItens.get(i)).getMarca(), this.searchText)) {
                this.matches.add((Marcas) this.activity.listItens.get(i));
            }
        }
        this.handler.post(new ListarMarcasSearchResultUpdater(this));
    }
}
