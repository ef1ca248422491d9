/*
 * Main-thread Runnable that ProductStockChecker posts once the product is found. It closes the
 * checker's progress dialog, then passes the loaded product, quantity, sale number and both stock
 * values to fetchRestockOrder.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowRestockDialogRunnable implements Runnable {
    final ProductStockChecker checker;

    ShowRestockDialogRunnable(ProductStockChecker checker){
        this.checker = checker;
    }

    @Override
    public void run(){
        if (checker.dialog != null){
            checker.dialog.dismiss();
        }

        checker.activity.fetchRestockOrder(
                checker.product,
                checker.quantity,
                checker.saleNumber,
                checker.oldStock,
                checker.newStock
        );
    }
}
