/*
 * SaleLoader posts this Runnable when its cart items query reports failure. It shows a fixed error
 * message, and the button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleDetailsErrorDialog implements Runnable {
    final SaleLoader loader;

    SaleDetailsErrorDialog(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void run(){
        loader.activity.showErrorDialog(
                "Não podemos...",
                "Não podemos continuar pois não foi possível obter os " +
                        "detalhes da venda selecionada.",
                "Ok!"
        );
    }
}
