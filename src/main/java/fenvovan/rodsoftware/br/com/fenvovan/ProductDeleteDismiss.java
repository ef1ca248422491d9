/*
 * Closes DeleteTask's progress dialog on the UI thread. ProductDeleteListener posts it after the
 * success or error Runnable, so the dialog closes once the outcome has been handled.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductDeleteDismiss implements Runnable {

    private final ProductDeleteListener listener;

    ProductDeleteDismiss(ProductDeleteListener listener){
        this.listener = listener;
    }

    public void run() {

        listener.deleteTask.progressDialog.dismiss();

    }

}
