/*
 * SaleLoader posts this Runnable when its installments query reports failure. It shows a fixed
 * error message, and the button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsLoadFailure implements Runnable {
    final SaleLoader loader;

    InstallmentsLoadFailure(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void run(){
        loader.activity.showErrorDialog(
                "Não podemos continuar...",
                "Não foi possível obter a listagem das parcela, por isso " +
                        "não podemos continuar.",
                "Ok!"
        );
    }
}
