/*
 * Starts the Firebase read of one product's replenishment history for the signed-in user. It
 * carries the day list and progress dialog on to HistoryFetchListener, which fills historico.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

class HistoryDownloadTask implements Runnable {
    final HistoricoReposicoes outer;
    final Produtos produto;
    final ProgressDialog progressDialog;
    final List dates;
    List historico;

    HistoryDownloadTask(HistoricoReposicoes outer, Produtos produto, ProgressDialog progressDialog, List dates) {
        this.outer = outer;
        this.produto = produto;
        this.progressDialog = progressDialog;
        this.dates = dates;
        historico = new ArrayList();
    }

    @Override
    public void run() {
        // Reads Historico_Rep/<user uid>/<product uid> once, so later database changes do not
        // trigger a new filter.
        outer.rootRef.getRoot().child("Historico_Rep").child(outer.currentUser.getUid()).child(produto.getUid()).addListenerForSingleValueEvent(new HistoryFetchListener(this));
    }
}
