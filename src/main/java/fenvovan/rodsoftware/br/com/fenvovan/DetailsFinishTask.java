/*
 * Final step after the sale details load: hands loader.details to outer as pagamentos, closes the
 * dialog, then calls carregarPagamentos with loader.sales.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetailsFinishTask implements Runnable {

    final VendasPorPeriodoSaleDetailsLoader loader;

    DetailsFinishTask(VendasPorPeriodoSaleDetailsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.outer.pagamentos = loader.details;
        loader.dialog.dismiss();
        loader.outer.carregarPagamentos(loader.sales);
    }
}
