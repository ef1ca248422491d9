/*
 * Receives the result of writing an email-change history record and moves the change flow on. On
 * success it closes the progress dialog and asks the screen to update the email stored in the
 * profile; on failure it shows the error and closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class RegisterEmailChangeListener implements OnCompleteListener{
    final RegisterEmailChangeTask registerTask;

    RegisterEmailChangeListener(RegisterEmailChangeTask registerTask){
        this.registerTask = registerTask;
    }
    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            Log.i("AVISOS", "Hist\u00f3rico Registrado com sucesso!");

            if (registerTask.dialog != null) {
                registerTask.dialog.dismiss();
            }

            registerTask.activity.updateProfileEmail(registerTask.newEmail);

        }else{
            // After a failure the profile email is left as it was, so the chain stops here once
            // the message is shown.
            registerTask.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar registrar o hist\u00f3rico de altera\u00e7\u00e3o do e-mail:\n" + task.getException().getMessage(), "Ok!");

            if (registerTask.dialog != null) {
                registerTask.dialog.dismiss();
            }
        }
    }
}
