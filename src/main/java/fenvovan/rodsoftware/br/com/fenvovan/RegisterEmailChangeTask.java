/*
 * Builds a history record holding the previous and the new login email and writes it to the
 * database under the signed-in user's id. The outcome goes to RegisterEmailChangeListener, which
 * reads this task's activity, newEmail and dialog fields.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoTrocaEmailLogin;

import java.util.UUID;

class RegisterEmailChangeTask implements Runnable {
    final TrocarEmailLogin activity;
    final String lastEmail;
    final String newEmail;
    final ProgressDialog dialog;

    RegisterEmailChangeTask(TrocarEmailLogin activity, String lastEmail, String newEmail, ProgressDialog dialog) {
        this.activity = activity;
        this.lastEmail = lastEmail;
        this.newEmail = newEmail;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        HistoricoTrocaEmailLogin historicoTrocaEmailLogin = new HistoricoTrocaEmailLogin();
        // A fresh random UUID is both the record's id and its child key, so each change adds a new
        // entry instead of overwriting an earlier one.
        historicoTrocaEmailLogin.setUid(UUID.randomUUID().toString());
        historicoTrocaEmailLogin.setLast(lastEmail);
        historicoTrocaEmailLogin.setNovo(newEmail);

        activity.dbReference.getRoot().child("HistTrocEmail").child(activity.user.getUid()).child(historicoTrocaEmailLogin.getUid()).setValue(historicoTrocaEmailLogin).addOnCompleteListener(new RegisterEmailChangeListener(this));


    }
}
