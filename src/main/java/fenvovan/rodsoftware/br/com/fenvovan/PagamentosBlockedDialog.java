/*
 * Shows the message that a sale cannot be edited while payments are linked to it, quoting how many
 * were found, on whatever thread it is posted to.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PagamentosBlockedDialog implements Runnable {
    private final VendaEditCheckTask task;

    PagamentosBlockedDialog(VendaEditCheckTask vendaEditCheckTask) {
        task = vendaEditCheckTask;
    }

    @Override
    public void run() {
        // The count is read from task.pagamentos when this runs, so it reflects what the payment
        // lookup left in that list.
        task.cliente.showMessage("Ops, não podemos...",
                                 "Esta venda possui Pagamentos (" +
                                         task.pagamentos.size() +
                                         ") vinculados a ela, devido a " +
                                         "isto não podemos editar esta venda.\n\n" +
                                         "Caso deseja editar localize e exclua todos os pagamentos referentes a esta venda." +
                                         " Depois que todos eles forem excluídos você poderá editar a venda.",
                                 "Ok, obrigado!");
    }
}
