package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Changes the progress text through the handler while the payments query runs.
 */
class VendasPeriodoNovo$SaleEditCheckTask$PaymentsSearchMessage implements Runnable {

    VendasPeriodoNovo$SaleEditCheckTask$PaymentsSearchMessage(
            VendasPeriodoNovo$SaleEditCheckTask task1) {
        this.task = task1;
    }

    @Override
    public void run() {
        task.progress.setMessage("Procurando os pagamentos vinculados a venda...");
    }

    final VendasPeriodoNovo$SaleEditCheckTask task;
}
