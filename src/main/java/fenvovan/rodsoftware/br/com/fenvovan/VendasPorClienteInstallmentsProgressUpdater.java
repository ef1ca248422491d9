/*
 * Handler-posted runnable that shows installment progress in the loader's dialog, for example
 * Pesquisando parcelas: (2 de 5) when 2 of 5 sale headers have answered.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class VendasPorClienteInstallmentsProgressUpdater implements Runnable {

    final VendasPorClienteInstallmentsCallback callback;

    VendasPorClienteInstallmentsProgressUpdater(VendasPorClienteInstallmentsCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        // The count is read when this runs, so several posts may show the same figure.
        callback.loader.progressDialog.setMessage("Pesquisando parcelas: (" + callback.loader.completedCount + " de " + callback.loader.saleHeaders.size() + ")");
    }
}
