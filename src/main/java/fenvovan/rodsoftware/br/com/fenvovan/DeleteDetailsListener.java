/*
 * Completion callback for deleting one budget's detail records, reading the activity, budget and
 * dialogs from its DeleteDetailsTask. Success shows a toast, closes the progress dialog and hands
 * over to excluirOrcamento; failure shows the exception message in a warning dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class DeleteDetailsListener implements OnCompleteListener {

    final DeleteDetailsTask task;

    DeleteDetailsListener(DeleteDetailsTask t){
        this.task = t;
    }

    @Override
    public void onComplete(@NonNull Task task) {

        // Here task is the Firebase result and this.task is the DeleteDetailsTask; the header is
        // deleted only on success, so a failed detail deletion leaves it in place.
        if(task.isSuccessful()){

            Toast.makeText(this.task.activity.getApplicationContext(), "Detalhes Removidos!", Toast.LENGTH_LONG).show();

            if(this.task.progressDialog != null){
                this.task.progressDialog.dismiss();
            }

            this.task.activity.excluirOrcamento(this.task.orcamento, this.task.dialog);

        }else{

            this.task.activity.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o orçamento selecionado:\n\n"+task.getException().getMessage(), "Ok!");
            if(this.task.progressDialog != null){ this.task.progressDialog.dismiss(); }

        }

    }

}
