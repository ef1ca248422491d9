/*
 * Main-thread Runnable that changes the worker's progress dialog text to the installment-deletion
 * stage.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DeletingInstallmentsMessage implements Runnable {
    final SaleDeleteWorker worker;

    DeletingInstallmentsMessage(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.dialog.setMessage("Excluindo as parcelas!");
    }
}
