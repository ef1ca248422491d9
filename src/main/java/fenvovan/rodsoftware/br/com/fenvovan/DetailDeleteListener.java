/*
 * Completion callback for removing a cart line that is not a product. It writes the outcome to
 * detailsOk and then sets done, which ends the worker's polling loop for that item.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class DetailDeleteListener implements OnCompleteListener {
    final SaleDeleteWorker worker;

    DetailDeleteListener(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void onComplete(Task task){
        if (task.isSuccessful()){

            worker.detailsOk = true;
            worker.done = true;
        }else{

            worker.detailsOk = false;
            worker.done = true;
        }
    }
}
