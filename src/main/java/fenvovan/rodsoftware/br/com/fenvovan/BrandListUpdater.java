package fenvovan.rodsoftware.br.com.fenvovan;

//Função para atualizar os dados na lista das marcas
class BrandListUpdater implements Runnable{

    BrandLoader brandLoader;

    BrandListUpdater(BrandLoader brandLoader) {

        this.brandLoader = brandLoader;

    }

    /**
     * This runs on the handler's thread. setupBrandList sorts brandResults in place before showing
     * it.
     */
    @Override
    public void run() {

        //Atualiza os dados exibidos pela lista com os novos dados recém-coletados em outra thread
        brandLoader.owner.setupBrandList(brandLoader.brandResults, this.brandLoader.dialog);

        if(brandLoader.progressDialog != null) {

            //Após a conclusão, fecha a caixa de progresso.
            brandLoader.progressDialog.dismiss();

        }

    }

}
