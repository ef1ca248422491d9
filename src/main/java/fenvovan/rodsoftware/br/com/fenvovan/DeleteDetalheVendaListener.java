/*
 * Handles completion of the removal started by DeleteDetalheVendaTask. On success it closes the
 * progress dialog and hands the removed detail to Vendendo.restoreStock; on failure it shows the
 * exception message and then closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class DeleteDetalheVendaListener implements OnCompleteListener {

    final DeleteDetalheVendaTask deleteTask;

    DeleteDetalheVendaListener(DeleteDetalheVendaTask deleteTask) {
        this.deleteTask = deleteTask;
    }

    @Override
    public void onComplete(Task task) {
        if(task.isSuccessful()){
            deleteTask.progressDialog.dismiss();
            // The quantity passed is the one stored in the detail itself, so the whole line goes
            // back to stock.
            deleteTask.vendendo.restoreStock(deleteTask.saleDetail, deleteTask.saleDetail.getQuantidade());
        }else {
            deleteTask.vendendo.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o produto desejado:\n\n"+task.getException().getMessage(),"Ok, vou tentar novamente!");
            deleteTask.progressDialog.dismiss();
        }
    }
}
