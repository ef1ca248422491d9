/*
 * Completion callback for the sale-item write started by AddItemTask. On success it closes the
 * item dialog, warns when the stock left would be zero or less, and changes stock only for new
 * items. On failure it shows the error message instead. The progress dialog is dismissed in both
 * cases.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class AddItemListener implements OnCompleteListener{

    final AddItemTask owner;
    final Double quantity;

    AddItemListener(AddItemTask task, Double d) {

        owner = task;
        quantity = d;

    }

    @Override
    public void onComplete(Task task) {

        if(task.isSuccessful()){

            owner.dialog.dismiss();

            //Checking low stock
            if(owner.product.getEstoque_atual()  - quantity <= 0) {
                //Perform low stock warning
                owner.vendendo.showLowStockDialog(owner.product, quantity);

            }

            // Edited items skip the stock change here.
            if(owner.type.equals("NOVO")){//If its a new item in the cart

                owner.vendendo.changeStock(owner.item, owner.product, quantity);

            }

        }else {

            owner.vendendo.showMessage("Ops, um erro :(",
                    "Ocorreu um erro ao adicionar o produto na lista " +
                            "de compras:\n\n" +
                            task.getException().getMessage(),
                    "Ok, vou verificar!");

        }

        owner.progressDialog.dismiss();

    }

}
