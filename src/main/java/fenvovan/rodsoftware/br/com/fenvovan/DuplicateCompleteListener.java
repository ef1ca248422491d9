/*
 * Completion callback for DuplicateTask's write of the copied product. Success opens the success
 * dialog, which leads on to editing the new record, and failure shows the database error. In both
 * cases the progress dialog is then dismissed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class DuplicateCompleteListener implements OnCompleteListener {

    private final DuplicateTask duplicateTask;

    DuplicateCompleteListener(DuplicateTask duplicateTask){
        this.duplicateTask = duplicateTask;
    }

    public void onComplete(@NonNull Task task) {

        if(task.isSuccessful()){

            duplicateTask.activity.showDuplicateSuccess(duplicateTask.produto, "Sucesso!", "Seu produto foi duplicado com sucesso!","Ok!");

        }else{

            duplicateTask.activity.showWarning("Ops, um erro :(","Ocorreu um erro ao tentar salvar a duplicação do seu produto:\n\n"+ task.getException().getMessage(),"Ok!");

        }

        // Runs after either branch, so the non-cancelable progress dialog never stays open once
        // the write has completed.
        duplicateTask.progressDialog.dismiss();

    }

}
