/*
 * Runnable that the worker posts when a payment deletion fails. Installments and the sale header
 * are then left untouched, and the dialog's button closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PaymentsFailureDialog implements Runnable{
    final SaleDeleteWorker worker;

    PaymentsFailureDialog(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void run(){
        worker.activity.showErrorDialog(
                "Não podemos continuar!",
                "Ocorreu erro ao tentar excluir os pagamentos, " +
                        "não podemos continuar.",
                "Ok!"
        );
    }
}
