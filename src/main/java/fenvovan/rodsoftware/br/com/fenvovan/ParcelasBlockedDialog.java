/*
 * Shows the message that a sale cannot be edited while installments are linked to it, quoting how
 * many were found and pointing the user to the option for deleting them.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ParcelasBlockedDialog implements Runnable {
    private final VendaEditCheckTask task;

    ParcelasBlockedDialog(VendaEditCheckTask vendaEditCheckTask) {
        task = vendaEditCheckTask;
    }

    @Override
    public void run() {
        // The count is read from task.parcelas at run time, so it is the list size after the
        // installment lookup finished.
        task.cliente.showMessage("Ops, não podemos...",
                                 "Esta venda possui parcelas (" +
                                         task.parcelas.size() +
                                         ") vinculadas a ela, devido a isto não podemos editar " +
                                         "esta venda.\n\nCaso deseja editar selecione a opção " +
                                         "'Parcelas Vinculadas a Venda' e faça a exclusão delas" +
                                         ". Depois que todas elas forem excluídas você poderá " +
                                         "editar a venda.",
                                 "Ok, obrigado!");
    }
}
