/*
 * Runnable that, on its own thread, registers a one-shot listener for the signed-in user's
 * expenses whose data field equals the given date string; ExpensesCallback handles the reply.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

class ExpensesLoader implements Runnable {
    final FluxoCaixa caixa;
    final String date;
    final ProgressDialog dialog;

    ExpensesLoader(FluxoCaixa caixa, String date, ProgressDialog dialog) {
        this.caixa = caixa;
        this.date = date;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.caixa.databaseRef.getRoot().child("Despesas").child(this.caixa.user.getUid())
                .orderByChild("data").equalTo(this.date).addListenerForSingleValueEvent(new ExpensesCallback(this));
    }
}
