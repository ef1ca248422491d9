package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Shows text such as "Pesquisando pagamentos (4 de 10)", with items.size() as the total.
 */
class VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener$PaymentsProgressUpdater implements Runnable {

    VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener$PaymentsProgressUpdater(
            VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener pagamentosListener) {
        this.listener = pagamentosListener;
    }

    @Override
    public void run() {
        listener.task.progressDialog.setMessage("Pesquisando pagamentos (" +
                listener.task.completedCount + " de " + listener.task.items.size() + ")");
    }

    final VendasPeriodoNovo$PaymentsFetchTask$PagamentosListener listener;
}
