package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs through the handler after the last installment answer. Both calls read listaDatas only
 * after every query has answered.
 */
class VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback$InstallmentsLoadedUpdater implements Runnable {

    VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback$InstallmentsLoadedUpdater(
            VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback) {
        this.callback = vendasPeriodoNovo$InstallmentFetcherInstallmentQueryCallback;
    }

    @Override
    public void run() {
        callback.fetcher.outer.atualizarTotaisParcelas(callback.fetcher.outer.listaDatas);
        callback.fetcher.outer.atualizarTotalFiado(callback.fetcher.outer.listaVendas, callback.fetcher.outer.listaDatas);
    }

    final VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback callback;
}
