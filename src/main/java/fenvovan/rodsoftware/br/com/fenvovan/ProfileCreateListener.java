/*
 * Last step of the create chain: reports whether the profile write succeeded, with mostrarSucesso,
 * whose button also closes the screen, or with mostrarAviso. In both cases it then signs out of
 * Firebase Auth and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class ProfileCreateListener implements OnCompleteListener {
    final LinkEmployeeListener linkListener;

    ProfileCreateListener(LinkEmployeeListener linkListener) {
        this.linkListener = linkListener;
    }

    @Override
    public void onComplete(Task task) {
        if(task.isSuccessful()){
            String titulo = "Sucesso!", msg = "O Perfil do funcionário foi criado com sucesso!";
            linkListener.listener.accountTask.activity.mostrarSucesso(titulo, msg, "Ok.");
        }else{
            String titulo = "Ops, um erro :(", msg = "Ocorreu o seguinte erro ao tentar criar o perfil do funcionário:\n\n"+task.getException().getMessage().toString();
            linkListener.listener.accountTask.activity.mostrarAviso(titulo, msg, "Ok, vou tentar novamente.");
        }
        // Signs out the account Firebase Auth now holds, which after the create is the new
        // employee's, whichever way the profile write ended.
        linkListener.listener.accountTask.activity.auth.signOut();
        linkListener.listener.accountTask.dialog.dismiss();

    }
}
