/*
 * Wraps one InstallmentsQueryCallback so that its loader's installment progress can be set from a
 * task posted to a handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Progress text showing answered installment queries out of the number of sales, set on the
 * handler's thread.
 */
class VendasPorFuncionarioInstallmentsProgressUpdater implements Runnable {

    final InstallmentsQueryCallback callback;

    VendasPorFuncionarioInstallmentsProgressUpdater(InstallmentsQueryCallback installmentsQuerryCallback) {

        this.callback = installmentsQuerryCallback;

    }

    @Override
    public void run() {

        // Example: with completedCount 2 and 5 sales the message reads "Pesquisando parcelas (2 de
        // 5)".
        callback.loader.progressDialog.setMessage("Pesquisando parcelas (" + callback.loader.completedCount + " de " + callback.loader.sales.size() + ")");

    }
}
