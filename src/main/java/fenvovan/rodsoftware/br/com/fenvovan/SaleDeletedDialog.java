/*
 * Main-thread Runnable that the worker posts when all four deletion stages succeed; it shows the
 * success dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleDeletedDialog implements Runnable {
    final SaleDeleteWorker worker;

    SaleDeletedDialog(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.activity.showSaleDeletedDialog();
    }
}
