package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class VendasPeriodoNovo$RemoveDiscountTask$RemoveDiscountListener implements OnCompleteListener {

    VendasPeriodoNovo$RemoveDiscountTask$RemoveDiscountListener(VendasPeriodoNovo$RemoveDiscountTask task) {
        this.task = task;
    }

    /**
     * The parameter task is the database Task. this.task is the RemoveDiscountTask that holds the
     * dialogs.
     */
    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            this.task.dialog.dismiss();
            this.task.progressDialog.dismiss();

            Toast.makeText(this.task.outer.getApplicationContext(), "O desconto foi removido da compra com sucesso!", Toast.LENGTH_LONG).show();
            // The product list of the sale is reloaded after the removal succeeds.
            this.task.outer.listarProdutosVenda(this.task.sale);
        }
        else {
            // On failure only the progress dialog closes, and dialog stays open so the user can
            // try again.
            this.task.progressDialog.dismiss();
            this.task.outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao remover o desconto da lista de compras:\n" +
                    task.getException().getMessage(), "Ok, vou tentar novamente!");
        }
    }

    final VendasPeriodoNovo$RemoveDiscountTask task;
}
