/*
 * Completion callback for removing a product's cart line after its stock was returned. On success
 * it sets detailsOk and done at once. On failure it passes the task to CartItemRemoveFailure on
 * the main thread, which sets both flags there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class CartItemRemoveListener implements OnCompleteListener{
    final SaleDeleteWorker worker;

    CartItemRemoveListener(SaleDeleteWorker worker){
        this.worker = worker;
    }

    @Override
    public void onComplete(Task task){
        if (task.isSuccessful()){

            worker.detailsOk = true;
            worker.done = true;
        }else{

            worker.handler.post(new CartItemRemoveFailure(this, task));
        }
    }
}
