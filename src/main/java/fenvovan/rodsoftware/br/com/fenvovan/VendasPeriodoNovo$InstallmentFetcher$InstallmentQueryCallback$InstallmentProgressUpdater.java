package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Shows text such as "Pesquisando parcelas (3 de 8)". completedCount is read when this runs, so it
 * may already be higher than when it was posted.
 */
class VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback$InstallmentProgressUpdater implements Runnable {

    VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback$InstallmentProgressUpdater(
            VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback) {
        this.callback = vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback;
    }

    @Override
    public void run() {
        callback.fetcher.progressDialog.setMessage("Pesquisando parcelas (" + callback.fetcher.completedCount + " de " +
                callback.fetcher.sales.size() + ")");
    }

    final VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback callback;
}
