/*
 * Main-thread Runnable that SaleDeleteWorker posts when a product's stock was returned but its
 * cart line stayed in Det_Venda. It names the product so the user can check and correct its stock
 * by hand, and the dialog's button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CartItemNotRemovedDialog implements Runnable {
    final SaleDeleteWorker worker;
    final String productName;

    CartItemNotRemovedDialog(SaleDeleteWorker worker, String productName){
        this.worker = worker;
        this.productName = productName;
    }

    @Override
    public void run(){
        worker.activity.showErrorDialog(
                "Verifique o estoque do produto!",
                "O estoque do produto foi devolvido, porém ele não foi " +
                        "removido da cesta de compras, após excluir a venda, " +
                        "verifique o estoque do produto fisicamente para poder " +
                        "corrigir manualmente:\n\nPRODUTO: " + productName,
                "Ok!"
        );
    }
}
