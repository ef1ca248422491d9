/*
 * First step of the load chain: registers a one-shot query for the signed-in user's payments whose
 * data field equals the date, handing the reply and the dialog to PaymentsCallback.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

class PaymentsLoader implements Runnable {
    final FluxoCaixa caixa;
    final String date;
    final ProgressDialog dialog;

    PaymentsLoader(FluxoCaixa caixa, String date, ProgressDialog dialog) {
        this.caixa = caixa;
        this.date = date;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.caixa.databaseRef.getRoot().child("Pagamentos").child (this.caixa.user.getUid())
                .orderByChild("data").equalTo(date).addListenerForSingleValueEvent(new PaymentsCallback(this));
    }
}
