/*
 * SaleLoader posts this Runnable when its payments query reports failure. It shows a fixed error
 * message, and the button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsListErrorDialog implements Runnable {
    final SaleLoader loader;

    InstallmentsListErrorDialog(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void run(){
        loader.activity.showErrorDialog(
                "Não podemos continuar...",
                "Não podemos continuar pois ocorreu um erro ao tentar obter " +
                        "a lista de parcelas da venda selecionada.",
                "Ok!"
        );
    }
}
