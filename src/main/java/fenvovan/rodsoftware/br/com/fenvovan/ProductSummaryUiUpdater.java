/*
 * Runnable posted to the main thread by the products listener, which copies the loader's computed
 * stock totals into the dashboard views and then closes the products progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductSummaryUiUpdater implements Runnable {

    private final ProductSummaryListener listener;

    ProductSummaryUiUpdater(ProductSummaryListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()// Metodo para carregar os dados na tela
    {
        // Reads the loader's fields after the listener has finished summing them, since the post
        // happens at the end of onDataChange.
        this.listener.loader.panel.costValueView.setText(
                this.listener.loader.panel.formatCurrency(this.listener.loader.stockCostTotal));
        this.listener.loader.panel.saleValueView.setText(
                this.listener.loader.panel.formatCurrency(this.listener.loader.stockSaleTotal));
        this.listener.loader.panel.lowStockCountView.setText(
                String.valueOf(this.listener.loader.lowStockCount));
        this.listener.loader.panel.restockCostView.setText(
                this.listener.loader.panel.formatCurrency(this.listener.loader.restockCost));
        // o .dismiss() esconde a animação carregando dados
        this.listener.loader.dialog.dismiss();
    }
}
