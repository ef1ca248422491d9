/*
 * Completion callback for deleting one payment node. On both success and failure it writes
 * paymentsOk and sets done directly. The worker then resumes at once and posts
 * PaymentsFailureDialog itself when paymentsOk is false.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class PaymentDeleteListener implements OnCompleteListener{
    final SaleDeleteWorker worker;

    PaymentDeleteListener(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void onComplete(Task task){
        if (task.isSuccessful()){

            worker.paymentsOk = true;
            worker.done = true;
        }else {

            worker.paymentsOk = false;
            worker.done = true;
        }
    }
}
