package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted only when neither installments nor payments were found for the sale.
 */
class VendasPeriodoNovo$SaleEditCheckTask$OpenSaleEditor implements Runnable {

    VendasPeriodoNovo$SaleEditCheckTask$OpenSaleEditor(
            VendasPeriodoNovo$SaleEditCheckTask outerTask) {
        this.task = outerTask;
    }

    @Override
    public void run() {
        task.outer.confirmarEdicaoVenda(task.sale, task.confirmDialog);
    }

    final VendasPeriodoNovo$SaleEditCheckTask task;
}
