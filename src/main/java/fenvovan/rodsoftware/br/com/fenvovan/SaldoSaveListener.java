/*
 * Handles the completion of the write of the sale's reduced balance. On success it closes the
 * deduction progress and calls savePayment with the updated sale, the amount and the balance
 * before payment; on failure it shows an error and no payment record is written.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SaldoSaveListener implements OnCompleteListener {
    final SaldoUpdateListener updateListener;

    SaldoSaveListener(final SaldoUpdateListener updateListener) {
        super();
        this.updateListener = updateListener;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()){
            if (updateListener.task.progressDialog != null){
                updateListener.task.progressDialog.dismiss();
            }
            // Registrar o pagamento
            updateListener.task.activity.savePayment(updateListener.task.venda, updateListener.task.valor, updateListener.task.saldoAnterior);
        }else{
            updateListener.task.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar gravar o novo saldo devedor do cliente!", "Ok!");
            if (updateListener.task.progressDialog != null){
                updateListener.task.progressDialog.dismiss();
            }
        }
    }
}
