/*
 * Main-thread Runnable that SaleLoader posts after all four reads succeed; it fills the screen's
 * views from the loaded data.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowSaleRunnable implements Runnable {
    final SaleLoader loader;

    ShowSaleRunnable(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void run(){
        loader.activity.updateViews();
    }
}
