/*
 * Finishes the refund write of the origin sale. On success it dismisses the progress dialog, shows
 * a toast and only then deletes the installment through deleteParcela, so the installment is
 * removed only after its balance has been added back. On failure the installment stays in place
 * and an error message is shown.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SaveOrigemListener implements OnCompleteListener {
    final SaveOrigemRunnable runnable;

    SaveOrigemListener(SaveOrigemRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()){

            runnable.progress.dismiss();
            Toast.makeText(runnable.activity.getApplicationContext(), "Venda de origem alterada com sucesso!", Toast.LENGTH_LONG).show();

            //chamar a função que irá deletar a parcela selecionada
            runnable.activity.deleteParcela(runnable.parcelas);

        } else {
            runnable.progress.dismiss();
            runnable.activity.showMessage(
                    "Ops, um erro!",
                    "Ocorreu um erro ao tentar editar o saldo da venda de origem:\n" + task.getException().getMessage(),
                    "Ok, vou verificar"
            );
        }
    }
}
