/*
 * Closes the subscription query's progress dialog, reached through the listener, only when it
 * exists and is still showing.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DismissDialogTask implements Runnable {
    final PurchasesListener listener;

    DismissDialogTask(PurchasesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener.task.dialog != null && listener.task.dialog.isShowing()) {
            listener.task.dialog.dismiss();
        }
    }
}
