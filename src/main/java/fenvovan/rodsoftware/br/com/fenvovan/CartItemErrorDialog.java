/*
 * Runnable that SaleDeleteWorker posts to the main thread when a cart line that is not a product
 * could not be removed. It shows a fixed error dialog whose button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CartItemErrorDialog implements Runnable {
    final SaleDeleteWorker worker;

    CartItemErrorDialog(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.activity.showErrorDialog(
                "Erro item da cesta!",
                "Ocorreu um erro ao tentar remover o item da lista de " +
                        "compras, tente novamente.",
                "Ok!"
        );
    }
}
