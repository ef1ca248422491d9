package fenvovan.rodsoftware.br.com.fenvovan;

class PaymentsFinishTask implements Runnable {

    final VendasPorPeriodoPaymentsLoader loader;

    PaymentsFinishTask(VendasPorPeriodoPaymentsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Assigned before iniciarRelatorio, which gets it together with outer's vendas,
        // pagamentos and detalhes.
        loader.outer.parcelas = loader.payments;
        loader.dialog.dismiss();
        loader.outer.iniciarRelatorio(loader.outer.vendas, loader.outer.pagamentos, loader.outer.parcelas, loader.outer.detalhes);
    }
}
