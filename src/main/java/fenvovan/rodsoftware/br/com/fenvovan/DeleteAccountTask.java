/*
 * First step of deleting an account. An empty expense uid means nothing is linked, so
 * DeleteAccountFallback is posted to the handler. Otherwise a one-time read of the expense is
 * started and DeleteAccountListener picks up from there. Both paths dismiss the shared progress
 * dialog when done.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

class DeleteAccountTask implements Runnable {

    final ListarContasAPagar activity;
    final ContasPagar account;
    final ProgressDialog dialog;
    /**
     * Runs DeleteAccountFallback, so the delete and the dialog dismissal happen on the handler's
     * thread rather than on the thread calling run.
     */
    final Handler handler;

    DeleteAccountTask(ListarContasAPagar activity, ContasPagar account, ProgressDialog dialog, Handler handler) {
        this.activity = activity;
        this.account = account;
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.i("AVISOS","getUidDesp: " + account.getUidDesp());

        //Verifica se o registro tem despesas vinculadas
        if (!account.getUidDesp().equals(""))
        {
            //Possui despesa vinculada: verifica se ela existe
            activity.databaseReference.getRoot()
                    .child("Despesas")
                    .child(activity.currentUser.getUid())
                    .child(account.getUidDesp())
                    .addListenerForSingleValueEvent(new DeleteAccountListener(this));
        }
        else
        {
            //Não possui despesas vinculadas
            handler.post(new DeleteAccountFallback(this));
        }
    }
}
