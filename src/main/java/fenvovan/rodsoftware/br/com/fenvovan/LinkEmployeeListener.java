/*
 * Second step of the create chain: once the employee record is written under Func_Vinc, it builds
 * a profile from that record and writes it to Perfil_Funcionario keyed by the employee uid,
 * handing the outcome to ProfileCreateListener. It reaches the activity, record and dialog through
 * the AccountCreateListener it was built with; on failure it shows the error and closes the
 * dialog, ending the chain.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

class LinkEmployeeListener implements OnCompleteListener {

    final AccountCreateListener listener;

    LinkEmployeeListener(AccountCreateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task) {
        if(task.isSuccessful()){
            // The progress dialog stays open here because the profile write below still has to
            // finish.
            Toast.makeText(listener.accountTask.activity.getApplicationContext(), "Vinculado com sucesso!", Toast.LENGTH_LONG).show();

            // The profile takes name, nickname, e-mail and both uids from the record; no status or
            // permission flag is set on it here.
            PerfilFuncionariosNovo perfilFuncionariosNovo = new PerfilFuncionariosNovo();
            perfilFuncionariosNovo.setApelido(listener.accountTask.novo.getApelido());
            perfilFuncionariosNovo.setEmail(listener.accountTask.novo.getEmail());
            perfilFuncionariosNovo.setNome(listener.accountTask.novo.getNome());
            perfilFuncionariosNovo.setUid_adm(listener.accountTask.novo.getUid_adm());
            perfilFuncionariosNovo.setUid_func(listener.accountTask.novo.getUid_func());
            Log.i("AVISOS", "Uid_func: "+perfilFuncionariosNovo.getUid_func());

            listener.accountTask.activity.databaseReference.getRoot()
                    .child("Perfil_Funcionario").child(listener.accountTask.novo.getUid_func())
                    .setValue(perfilFuncionariosNovo)
                    .addOnCompleteListener(new ProfileCreateListener(this));

        }else{
            String titulo = "Ops, um erro :(",
                    msg = "Ocorreu um erro ao tentar vincular o funcionário na sua conta:\n\n"+task.getException().getMessage().toString();

            listener.accountTask.activity.mostrarAviso(titulo, msg, "Ok, vou tentar novamente!");
            listener.accountTask.dialog.dismiss();
        }
    }
}
