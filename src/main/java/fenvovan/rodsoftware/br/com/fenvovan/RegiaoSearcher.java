/*
 * Filters the activity's regioes list on a worker thread and hands the matches to
 * SearchResultUpdater through the main-thread handler. Each region is tested by joining getNome,
 * getBai and getCid with spaces and passing the result to matchesSearch; an empty search keeps
 * every region.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.ArrayList;
import java.util.List;

class RegiaoSearcher implements Runnable {
    final ClientesRegiao activity;
    final String searchText;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    List resultados;
    RegiaoSearcher(ClientesRegiao activity, String searchText, Handler handler, Dialog dialog, ProgressDialog progressDialog) {
        this.activity = activity;
        this.searchText = searchText;
        this.handler = handler;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        this.resultados = new ArrayList();
    }
    public void run() {
        for (int i = 0; i < this.activity.regioes.size(); i = i + 1) {
            // Example: CENTRO, JARDIM and RECIFE become "CENTRO JARDIM RECIFE", which the search
            // "centro recife" matches.
            if (this.searchText.equals("") || this.activity.matchesSearch(((Regioes) this.activity.regioes.get(i)).getNome() + " " + ((Regioes) this.activity.regioes.get(i)).getBai() + " " + ((Regioes) this.activity.regioes.get(i)).getCid(), this.searchText)) {
                this.resultados.add(this.activity.regioes.get(i));
            }
        }
        this.handler.post(new SearchResultUpdater(this));
    }
}
