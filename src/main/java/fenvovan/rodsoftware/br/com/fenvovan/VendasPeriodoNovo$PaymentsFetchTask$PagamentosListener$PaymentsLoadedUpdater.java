package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs through the handler and recalculates the payment totals from listaItens.
 */
class VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener$PaymentsLoadedUpdater implements Runnable {

    VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener$PaymentsLoadedUpdater(
            VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener pagamentosListener) {
        this.listener = pagamentosListener;
    }

    @Override
    public void run() {
        listener.task.outer.atualizarTotalPagamentos(listener.task.outer.listaItens);
    }

    final VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener listener;
}
