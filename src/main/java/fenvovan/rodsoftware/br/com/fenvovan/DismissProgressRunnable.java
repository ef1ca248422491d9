/*
 * Main-thread Runnable that SaleDeleteWorker posts as its last step to close its progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DismissProgressRunnable implements Runnable{
    final SaleDeleteWorker worker;

    DismissProgressRunnable(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.dialog.dismiss();
    }
}
