/*
 * Ends a stock update: on failure it shows a warning with the exception message, and in either
 * case it closes the progress dialog reached through stockListener.task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class StockSaveCompleteListener implements OnCompleteListener {
    final ConsultarCarrinhoStockUpdateListener stockListener;

    StockSaveCompleteListener(ConsultarCarrinhoStockUpdateListener stockListener) {
        this.stockListener = stockListener;
    }

    //Neste caso apenas exibiremos a mensagem de erro,
    //se tiver, e fecharemos a mensagem de carregamento
    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            stockListener.task.activity.showWarningDialog(
                    "Ops, um erro!",
                    "Não foi possível alterar o estoque do produto devido o seguinte erro:\n\n" +
                            task.getException().getMessage(),
                    "Ok, vou verificar!");
        }

        // Outside the if so a failed write still releases the non-cancelable dialog.
        stockListener.task.progressDialog.dismiss();
    }
}
