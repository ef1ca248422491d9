/*
 * Changes the progress dialog text to say that payments linked to the sale are being looked up.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SearchPaymentsMessage implements Runnable {
    private final VendaEditCheckTask task;

    SearchPaymentsMessage(VendaEditCheckTask vendaEditCheckTask) {
        task = vendaEditCheckTask;
    }

    @Override
    public void run() {
        task.progressDialog.setMessage("Procurando os pagamentos vinculados a venda...");
    }
}
