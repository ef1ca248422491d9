/*
 * Reacts to the end of the delete that DiscountRemover starts. On success it closes both dialogs,
 * shows a toast and reloads the sale's items through loadSaleItems. On failure it closes only the
 * progress dialog and shows the exception message, so the other dialog stays open.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class DiscountRemovalCallback implements OnCompleteListener {

    final DiscountRemover remover;

    DiscountRemovalCallback(DiscountRemover r) {
        remover = r;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            remover.dialog.dismiss();
            remover.progressDialog.dismiss();
            Toast.makeText(remover.outer.getApplicationContext(), "O desconto foi removido da compra com sucesso!", Toast.LENGTH_LONG).show();
            remover.outer.loadSaleItems(remover.sale);
        }
        else {
            remover.progressDialog.dismiss();
            remover.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao remover o desconto da lista de compras:\n" + task.getException()
                    .getMessage(), "Ok, vou tentar novamente!");
        }
    }
}
