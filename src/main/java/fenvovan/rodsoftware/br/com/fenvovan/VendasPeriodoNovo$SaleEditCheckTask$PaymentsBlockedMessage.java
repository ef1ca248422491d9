package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted only when no installments but at least one payment exist. The text carries the count,
 * e.g. "possui Pagamentos (1)".
 */
class VendasPeriodoNovo$SaleEditCheckTask$PaymentsBlockedMessage implements Runnable {

    VendasPeriodoNovo$SaleEditCheckTask$PaymentsBlockedMessage(
            VendasPeriodoNovo$SaleEditCheckTask task1) {
        this.task = task1;
    }

    @Override
    public void run() {
        task.outer.mostrarAviso("Ops, não podemos...", "Esta venda possui Pagamentos (" +
                task.payments.size() + ") vinculados a ela, devido a isto não podemos editar esta venda.\n\n" +
                "Caso deseja editar localize e exclua todos os pagamentos referentes a esta venda. " +
                "Depois que todos eles forem excluídos você poderá editar a venda.",
                "Ok, obrigado!");
    }

    final VendasPeriodoNovo$SaleEditCheckTask task;
}
