package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Shows text such as "Pesquisando vendas (2 de 5)". completedCount is read when this runs on the
 * handler.
 */
class VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback$SalesProgressUpdater implements Runnable {

    VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback$SalesProgressUpdater(
            final VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fetcher.progressDialog.setMessage("Pesquisando vendas (" + callback.fetcher.completedCount + " de " +
                callback.fetcher.dates.size() + ")");
    }

    final VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback callback;
}
