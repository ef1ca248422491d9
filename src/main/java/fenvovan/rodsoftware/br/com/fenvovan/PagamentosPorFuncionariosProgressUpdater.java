/*
 * Rewrites the progress dialog message from the fetcher's live counter and day count, reaching the
 * fetcher through the listener that posted it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted to the UI thread to show progress, for example "Pesquisando: (3 de 7)" after three of
 * seven days have answered.
 */
class PagamentosPorFuncionariosProgressUpdater implements Runnable {

    final PagamentosPorFuncionariosPaymentsListener listener;

    PagamentosPorFuncionariosProgressUpdater(PagamentosPorFuncionariosPaymentsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        // paymentsCount is read when this runs, so several queued updates can all show the same
        // latest number.
        listener.fetcher.progress.setMessage("Pesquisando: (" + listener.fetcher.paymentsCount +
            " de " + listener.fetcher.paymentIds.size() + ")");
    }
}
