package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the thread bound to the filter's Handler. It shows the filtered list, then dismisses the
 * progress dialog opened by filterObservacoes.
 */
class FilterResultDelivery implements Runnable{
    final ObservacoesFilter observacoesFilter;

    FilterResultDelivery(final ObservacoesFilter observacoesFilter){
        this.observacoesFilter = observacoesFilter;
    }

    @Override
    public void run() {
        //Responsavel por entregar mensagem para a interface da aplicacao
        observacoesFilter.venda.showResults(observacoesFilter.matches, observacoesFilter.dialog);

        //libera a caixa de dialogo
        if (observacoesFilter.progressDialog != null){
            observacoesFilter.progressDialog.dismiss();
        }
    }
}
