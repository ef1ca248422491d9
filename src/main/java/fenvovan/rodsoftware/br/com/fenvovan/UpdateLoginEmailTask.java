/*
 * Asks Firebase Auth to change the signed-in user's login email to newEmail.
 * UpdateLoginEmailListener then continues the flow using this task's activity, email and dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

class UpdateLoginEmailTask implements Runnable {
    final TrocarEmailLogin activity;
    final String newEmail;
    final ProgressDialog dialog;

    UpdateLoginEmailTask(TrocarEmailLogin activity, String newEmail, ProgressDialog dialog) {
        this.activity = activity;
        this.newEmail = newEmail;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        activity.user.updateEmail(newEmail).addOnCompleteListener(new UpdateLoginEmailListener(this));
    }
}
