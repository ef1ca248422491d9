/*
 * Completion callback for DeleteTask's last step, the removal from Produtos. It posts the success
 * or the error Runnable and then the dismissal; the handler runs them in posting order, so the
 * progress dialog closes last.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class ProductDeleteListener implements OnCompleteListener {

    final DeleteTask deleteTask;

    ProductDeleteListener(DeleteTask deleteTask){
        this.deleteTask = deleteTask;
    }

    public void onComplete(@NonNull Task task) {

        if(task.isSuccessful()){

            deleteTask.handler.post(new ProductDeleteSuccess(this));

        }else{

            deleteTask.handler.post(new ProductDeleteError(this,task));

        }

        deleteTask.handler.post(new ProductDeleteDismiss(this));

    }

}
