/*
 * Wraps one PaymentsQueryCallback so that its loader's payment progress can be set from a task
 * posted to the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Progress text showing answered payment queries out of the number of sales, set on the handler's
 * thread.
 */
class VendasPorFuncionarioPaymentsProgressUpdater implements Runnable {

    final PaymentsQueryCallback callback;

    VendasPorFuncionarioPaymentsProgressUpdater(PaymentsQueryCallback paymentsQuerryCallback) {

        this.callback = paymentsQuerryCallback;

    }

    @Override
    public void run() {

        // Example: completedCount 3 with 4 sales gives "Pesquisando pagamentos (3 de 4)".
        callback.loader.progressDialog.setMessage("Pesquisando pagamentos (" + callback.loader.completedCount + " de " + callback.loader.sales.size() + ")");

    }
}
