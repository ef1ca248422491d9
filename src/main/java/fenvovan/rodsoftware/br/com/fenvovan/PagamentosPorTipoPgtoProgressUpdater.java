/*
 * Posted through the fetcher's handler by a PaymentsFetcherListener, so the progress dialog text
 * is changed on the handler's thread, using the fetcher reached through that listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PagamentosPorTipoPgtoProgressUpdater implements Runnable {
    final PaymentsFetcherListener listener;

    PagamentosPorTipoPgtoProgressUpdater(PaymentsFetcherListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Shows progress such as "(3 de 10)". The count is read when this runs, so it can be ahead
        // of the count at post time.
        listener.fetcher.progressDialog.setMessage(
                "Baixando pagamentos: ("
                        + listener.fetcher.loadedCount
                        + " de "
                        + listener.fetcher.list.size()
                        + ")"
        );
    }
}
