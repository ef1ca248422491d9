/*
 * Main-thread Runnable that changes the worker's progress dialog text to the payment-deletion
 * stage.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DeletingPaymentsMessage implements Runnable {
    final SaleDeleteWorker worker;

    DeletingPaymentsMessage(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.dialog.setMessage("Excluindo os pagamentos!");
    }
}
