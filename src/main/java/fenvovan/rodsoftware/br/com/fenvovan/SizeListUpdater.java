package fenvovan.rodsoftware.br.com.fenvovan;

//Função para atualizar os dados na lista dos tamanhos
class SizeListUpdater implements Runnable{

    SizeLoader sizeLoader;

    SizeListUpdater(SizeLoader sizeLoader) {

        this.sizeLoader = sizeLoader;

    }

    /**
     * This runs on the handler's thread, so the list view is replaced there rather than on the
     * filtering thread.
     */
    @Override
    public void run() {

        //Atualiza os dados exibidos pela lista com os novos dados recém-coletados em outra thread
        sizeLoader.owner.setupSizeList(sizeLoader.sizeResults, this.sizeLoader.dialog);

        // This closes the filter's progress dialog after the list has been rebuilt.
        if(sizeLoader.progressDialog != null) {

            //Após a conclusão, fecha a caixa de progresso.
            sizeLoader.progressDialog.dismiss();

        }

    }

}
