/*
 * Wraps one SalesQueryCallback so that the loader's download progress can be set from a posted
 * task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Shows answered days out of the total on the progress dialog, on the handler's thread.
 */
class VendasPorFuncionarioSalesProgressUpdater implements Runnable {

    final SalesQueryCallback callback;

    VendasPorFuncionarioSalesProgressUpdater(SalesQueryCallback salesQuerryCallback) {

        this.callback = salesQuerryCallback;

    }

    @Override
    public void run() {

        // Example: 4 answered days out of 10 reads "Baixando vendas (4 de 10)".
        callback.loader.progressDialog.setMessage("Baixando vendas (" + callback.loader.completedCount + " de " + callback.loader.dateKeys.size() + ")");

    }
}
