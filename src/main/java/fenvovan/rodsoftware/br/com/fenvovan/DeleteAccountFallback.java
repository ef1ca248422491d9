/*
 * Posted when the account has no linked expense: it closes the progress dialog if it is showing,
 * then deletes the account.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DeleteAccountFallback implements Runnable {

    final DeleteAccountTask task;

    DeleteAccountFallback(DeleteAccountTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) task.dialog.dismiss();
        task.activity.deleteAccount(task.account);
    }
}
