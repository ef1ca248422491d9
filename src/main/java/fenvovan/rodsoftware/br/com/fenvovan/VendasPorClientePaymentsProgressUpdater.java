/*
 * Handler-posted runnable that shows payment progress in the loader's dialog, for example
 * Pesquisando pagamentos: (3 de 8) after 3 of 8 sale headers have answered.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class VendasPorClientePaymentsProgressUpdater implements Runnable {

    final VendasPorClientePaymentsCallback callback;

    VendasPorClientePaymentsProgressUpdater(VendasPorClientePaymentsCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        // The count is read when this runs, so several posts may show the same figure.
        callback.loader.progressDialog.setMessage("Pesquisando pagamentos: (" + callback.loader.completedCount + " de " + callback.loader.saleHeaders.size() + ")");
    }
}
