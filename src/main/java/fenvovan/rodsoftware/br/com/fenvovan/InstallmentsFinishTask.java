/*
 * Final step after the installments load: stores loader.results as periodo.detalhes, closes the
 * dialog and starts iniciarCalculoParcelas.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsFinishTask implements Runnable {

    final VendasPorPeriodoInstallmentLoader loader;

    InstallmentsFinishTask(VendasPorPeriodoInstallmentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Assigned first because the call below reads periodo.detalhes.
        loader.periodo.detalhes = loader.results;
        loader.dialog.dismiss();
        loader.periodo.iniciarCalculoParcelas(loader.periodo.vendas, loader.periodo.detalhes);
    }
}
