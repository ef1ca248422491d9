/*
 * Reports the outcome of the write that stores the new password and closes both dialogs started by
 * UserDataLoader, whether the write succeeded or failed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class PasswordChangeCompleteListener implements OnCompleteListener
{
    final PasswordChangeCallback callback;

    PasswordChangeCompleteListener(PasswordChangeCallback callbackIn)
    {
        this.callback = callbackIn;
    }

    @Override
    public void onComplete(Task task)
    {
        if(task.isSuccessful())
        {
            callback.query.removeEventListener(callback.loader.listener);
            callback.loader.verifyDialog.dismiss();
            callback.loader.perfil.showAlert("Sucesso!","A senha do administrador foi alterada com sucesso!","Ok, Obrigado!");


        }
        else
        {
            callback.query.removeEventListener(callback.loader.listener);
            callback.loader.verifyDialog.dismiss();
            // On failure the task's exception message is appended to the alert.
            callback.loader.perfil.showAlert("Erro ao salvar","Ocorreu um erro ao tentar gravar a nova senha:\n\n"+task.getException().getMessage(),"Vou tentar novamente!");
        }
        // saveDialog closes in both outcomes, after the verify dialog.
        callback.loader.saveDialog.dismiss();


    }
}
