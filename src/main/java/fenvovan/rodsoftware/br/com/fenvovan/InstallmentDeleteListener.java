/*
 * Completion callback for deleting one installment node. On success it sets installmentsOk and
 * done at once. On failure both flags are set by InstallmentDeleteFailure on the main thread, so
 * the worker keeps polling until that Runnable runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class InstallmentDeleteListener implements OnCompleteListener {
    final SaleDeleteWorker worker;

    InstallmentDeleteListener(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void onComplete(Task task){
        if (task.isSuccessful()){

            worker.installmentsOk = true;
            worker.done = true;
        }else {

            worker.handler.post(new InstallmentDeleteFailure(this, task));
        }
    }
}
