/*
 * Handles the result of changing the login email. On success it starts recording the change in the
 * history; on failure it shows the error. In both cases it then closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class UpdateLoginEmailListener implements OnCompleteListener {
    final UpdateLoginEmailTask updateTask;

    UpdateLoginEmailListener(UpdateLoginEmailTask updateTask){
        this.updateTask = updateTask;
    }
    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            Toast.makeText(updateTask.activity.getApplicationContext(), "E-mail de login alterado com sucesso!", Toast.LENGTH_SHORT).show();

            // currentEmail was read in checkLoggedUser before the change, so it still holds the
            // previous address.
            updateTask.activity.registerEmailChange(updateTask.activity.currentEmail, updateTask.newEmail);


        } else {
            updateTask.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar trocar o seu e-mail de login: " + task.getException().getMessage(), "Ok!");
        }


        if (updateTask.dialog != null) {
            updateTask.dialog.dismiss();
        }
    }
}
