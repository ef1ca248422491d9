package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsFinishTask implements Runnable {

    final InstallmentLoader loader;

    InstallmentsFinishTask(InstallmentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Assigned before iniciarCalculoParcelas, which gets it along with outer.vendas.
        loader.outer.detalhes = loader.results;
        loader.dialog.dismiss();
        loader.outer.iniciarCalculoParcelas(loader.outer.vendas, loader.outer.detalhes);
    }
}
