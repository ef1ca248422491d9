/*
 * When run, sets the progress dialog text to the payment queries finished out of the dates
 * requested, read from the listener's fetcher at that moment. For example, 2 of 7 shows
 * "Pesquisando pagamentos (2 de 7)".
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PaymentsProgressUpdater implements Runnable {
    final PagamentosXDespesasNovoPaymentsQueryListener listener;

    PaymentsProgressUpdater(PagamentosXDespesasNovoPaymentsQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fetcher
                .progressDialog.setMessage(
                        "Pesquisando pagamentos ("
                                + listener.fetcher.processedCount
                                + " de "
                                + listener.fetcher.dates.size()
                                + ")"
                );
    }
}
