/*
 * Posted by DeleteTask to relabel the shared progress dialog as the final removal, of the product
 * entry itself, starts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductDeleteProgress implements Runnable {

    private final DeleteTask deleteTask;

    ProductDeleteProgress(DeleteTask deleteTask){
        this.deleteTask = deleteTask;
    }

    public void run() {

        deleteTask.progressDialog.setMessage("Excluindo o produto...");

    }

}
