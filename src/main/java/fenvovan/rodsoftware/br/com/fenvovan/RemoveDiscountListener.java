/*
 * Handles the result of deleting a discount line. On success it closes the dialog held by the task
 * and the progress dialog, confirms the removal, and recalculates the sale totals through
 * loadSaleItems. On failure it closes only the progress dialog and shows the exception message,
 * leaving the other dialog open so the user can retry.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class RemoveDiscountListener implements OnCompleteListener {

    final RemoveDiscountTask owner;

    RemoveDiscountListener(RemoveDiscountTask ref) {
        this.owner = ref;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            owner.dialog.dismiss();
            owner.progressDialog.dismiss();
            owner.activity.showMessageDialog("Sucesso!", "O desconto foi removido da compra com sucesso!", "Ok!");
            // recalcula os totais da venda sem o desconto
            owner.activity.loadSaleItems(owner.sale);
        } else {
            owner.progressDialog.dismiss();
            owner.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao remover o desconto da lista de compras:\n" + task.getException().getMessage(), "Ok, vou tentar novamente!");
        }
    }
}
