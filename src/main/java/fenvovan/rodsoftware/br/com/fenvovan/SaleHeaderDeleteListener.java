/*
 * Completion callback for deleting the sale header, the worker's last stage. It records the result
 * in saleOk and sets done to end the wait. On failure it first shows the task's exception message
 * in an error dialog, which finishes the screen when dismissed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SaleHeaderDeleteListener implements OnCompleteListener {
    final SaleDeleteWorker worker;

    SaleHeaderDeleteListener(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void onComplete(Task task){
        if (task.isSuccessful()){
            worker.saleOk = true;
            worker.done = true;
        } else{
            worker.activity.showErrorDialog(
                    "Ops, um erro :(",
                    "Ocorreu um erro ao tenta fazer a exclusão da venda:\n\n" +
                            task.getException().getMessage(), "Ok!");
            worker.saleOk = false;
            worker.done = true;
        }
    }
}
