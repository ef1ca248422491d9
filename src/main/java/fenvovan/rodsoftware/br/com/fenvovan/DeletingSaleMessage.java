/*
 * Main-thread Runnable that changes the worker's progress dialog text to the final sale-header
 * deletion stage.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DeletingSaleMessage implements Runnable {
    final SaleDeleteWorker worker;

    DeletingSaleMessage(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.dialog.setMessage("Excluindo a venda!");
    }
}
