package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted when at least one installment exists. The count appears in the text, e.g. "possui
 * parcelas (2)" for two.
 */
class VendasPeriodoNovo$SaleEditCheckTask$InstallmentsBlockedMessage implements Runnable {

    VendasPeriodoNovo$SaleEditCheckTask$InstallmentsBlockedMessage(
            VendasPeriodoNovo$SaleEditCheckTask outerTask) {
        this.task = outerTask;
    }

    @Override
    public void run() {
        task.outer.mostrarAviso("Ops, não podemos...", "Esta venda possui parcelas (" +
                task.installments.size() + ") vinculadas a ela, devido a isto não podemos editar esta venda.\n\n" +
                "Caso deseja editar selecione a opção 'Parcelas Vinculadas a Venda' e faça a exclusão delas. " +
                "Depois que todas elas forem excluídas você poderá editar a venda.",
                "Ok, obrigado!");
    }

    final VendasPeriodoNovo$SaleEditCheckTask task;
}
