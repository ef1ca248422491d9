/*
 * Reads the signed-in user's payment methods from the database once, so the payments fetch can
 * start after them; run only registers a one-shot listener under the user's uid and returns.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.List;

class FormasFetcher implements Runnable {
    final PagamentosPorTipoPgto activity;
    final ProgressDialog progressDialog;
    final List list;

    FormasFetcher(PagamentosPorTipoPgto activity, ProgressDialog progressDialog, List list) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.list = list;
    }

    @Override
    public void run() {
        activity.rootRef
                .getRoot()
                .child("FormaPgto")
                .child(activity.currentUser.getUid())
                .addListenerForSingleValueEvent(
                        new FormasFetcherListener(this)
                );
    }
}
