/*
 * SaleLoader posts this Runnable when the header step does not yield a sale. It tells a read that
 * finished without finding the sale apart from a failed read. In both cases the error dialog's
 * button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleLoadErrorDialog implements Runnable {
    final SaleLoader loader;

    SaleLoadErrorDialog(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void run(){
        String title;
        String message;

        // success starts true in SaleLoader, so this branch covers a header read that completed
        // without setting saleFound.
        if (loader.success && !loader.saleFound){

            title = "Venda não existe!";
            message = "A venda já foi excluída, não podemos continuar.";
            loader.activity.showErrorDialog(
                    title,
                    message,
                    "Ok!"
            );
        }else if (!loader.success){

            title = "Não podemos continuar...";
            message = "Ocorreu um erro ao obter os dados do cabeçalho " +
                    "da venda, não podemos continuar...";
            loader.activity.showErrorDialog(
                    title,
                    message,
                    "Ok!"
            );
        }
    }
}
