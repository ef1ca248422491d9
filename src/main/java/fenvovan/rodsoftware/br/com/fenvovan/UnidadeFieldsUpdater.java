/*
 * Runs on the handler's thread after LoadListener has stored the loaded unit, copying the unit's
 * name and observations into the activity's two text fields.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UnidadeFieldsUpdater implements Runnable {

    //Runnable que atualiza todos os campos

    final LoadListener listener;

    UnidadeFieldsUpdater(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UnidadeLoader loader = listener.loader;
        CadastrarUnidadeMedida act = loader.activity;

        //atualizar textfields
        act.nomeField.setText(loader.unidade.getUnidade());
        act.observacoesField.setText(loader.unidade.getObservacoes());
    }
}
