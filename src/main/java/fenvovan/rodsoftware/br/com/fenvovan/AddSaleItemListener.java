/*
 * Handles the end of the write that stores one sale item. On success it closes both dialogs, shows
 * a toast, reloads the sale total and lowers the product's stock by the item's quantity. On
 * failure it closes only the progress dialog and shows the error text, so the entry dialog stays
 * open.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Ao gravar o item, atualiza o total da venda e dá baixa no estoque do produto
class AddSaleItemListener implements OnCompleteListener {

    final AddSaleItemTask task;

    AddSaleItemListener(AddSaleItemTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Task result) {
        if (result.isSuccessful()) {
            // The entry dialog is closed only here, so after an error the user can press add again
            // with the same quantity still in the field.
            this.task.dialog.dismiss();
            this.task.progressDialog.dismiss();
            Toast.makeText(this.task.activity.getApplicationContext(), "Adicionado com sucesso!", Toast.LENGTH_LONG).show();
            this.task.activity.loadSaleTotal();
            // Stock is lowered only after the item write has succeeded, so a failed write leaves
            // stock untouched.
            this.task.activity.decreaseStock(this.task.saleItem.getUid_produto(), this.task.saleItem.getQuantidade());
        } else {
            this.task.progressDialog.dismiss();
            this.task.activity.showWarningDialog("Ops, um erro aqui!", "Ocorreu o seguinte erro ao tentar adicionar o produto na lista de compras de seu cliente!\n\n" + result.getException().getMessage(), "Ok, vou verificar!");
        }
    }

}
