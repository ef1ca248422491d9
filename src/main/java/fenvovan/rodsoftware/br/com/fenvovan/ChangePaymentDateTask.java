/*
 * Starts a payment-date change by reading, once, the expense stored under Despesas, the signed-in
 * user's uid and the account's expense uid. ChangePaymentDateListener continues from the result,
 * and the three fields are shared with it and with ChangePaymentDateCompleteListener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

class ChangePaymentDateTask implements Runnable {

    final ListarContasAPagar activity;
    final ContasPagar account;
    final ProgressDialog dialog;

    ChangePaymentDateTask(ListarContasAPagar activity, ContasPagar account, ProgressDialog dialog) {
        this.activity = activity;
        this.account = account;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        //Consulta a despesa vinculada a esta conta
        activity.databaseReference.getRoot()
                .child("Despesas")
                .child(activity.currentUser.getUid())
                .child(account.getUidDesp())
                .addListenerForSingleValueEvent(new ChangePaymentDateListener(this));
    }
}
