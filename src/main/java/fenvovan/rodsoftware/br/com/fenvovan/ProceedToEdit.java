/*
 * Hands the sale and its dialog to cliente.showConfirmEditSale when the checks found no
 * installments or payments.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProceedToEdit implements Runnable {

    private final VendaEditCheckTask task;

    ProceedToEdit(VendaEditCheckTask vendaEditCheckTask) {
        task = vendaEditCheckTask;
    }

    @Override
    public void run() {
        task.cliente.showConfirmEditSale(task.venda,
                                         task.dialog);
    }
}
