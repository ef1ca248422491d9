/*
 * Completion callback for DeleteTask's Historico_Baixa removal. Whatever the outcome, it sets the
 * task's volatile finished flag. That ends the worker thread's 100 ms polling loop, so the
 * Historico_Rep removal can start.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class BaixaDeleteListener implements OnCompleteListener {

    private final DeleteTask deleteTask;

    BaixaDeleteListener(DeleteTask deleteTask){
        this.deleteTask = deleteTask;
    }

    public void onComplete(@NonNull Task task) {

        if (task.isSuccessful()) {

            // On success nothing is shown; releasing the waiting thread is the only effect.
            deleteTask.finished = true;

        } else {

            // The whole database error text is lowercased before it is shown.
            deleteTask.activity.showWarning("Ops, um erro :(","Ocorreu um erro ao tentar excluir o Histórico de Baixa do produto: " + task.getException().getMessage().toLowerCase(),"Ok!");
            // Releases the waiting DeleteTask, which goes on as after a failed wait, the error
            // having been shown.
            deleteTask.finished = true;

        }

    }

}
