/*
 * Runnable that the worker posts after an installment deletion fails, just before leaving that
 * loop. The sale header is then left in place, and the dialog's button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsFailureDialog implements Runnable {
    final SaleDeleteWorker worker;

    InstallmentsFailureDialog(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.activity.showErrorDialog(
                "Não podemos continuar!",
                "Ocorreu erro ao tentar excluir as parcelas, " +
                        "não podemos continuar.",
                "Ok!"
        );
    }
}
