/*
 * Runnable that registers a one-shot read of all the signed-in user's payment methods, with no
 * date filter; the date only rides along to FormsCallback.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

class FormsLoader implements Runnable {
    final FluxoCaixa caixa;
    final ProgressDialog dialog;
    final String date;

    FormsLoader(FluxoCaixa caixa, ProgressDialog dialog, String date) {
        this.caixa = caixa;
        this.dialog = dialog;
        this.date = date;
    }

    @Override
    public void run() {
        this.caixa.databaseRef.getRoot().child("FormaPgto").child(this.caixa.user.getUid())
                .addListenerForSingleValueEvent(new FormsCallback(this));
    }
}
