/*
 * Main-thread Runnable that updates the worker's progress dialog with the name of the product
 * whose stock is being returned.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReversingStockMessage implements Runnable {
    final SaleDeleteWorker worker;
    final String productName;

    ReversingStockMessage(SaleDeleteWorker worker, String productName){
        this.worker = worker;
        this.productName = productName;
    }

    @Override
    public void run(){
        worker.dialog.setMessage("Estornando o estoque do produto:\n" +
                productName);
    }
}
