/*
 * Receives the one-time query for this admin's employees whose nickname equals the new one, and
 * chooses between rejecting the nickname and going on to account creation through criarConta.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;

class NicknameCheckListener implements ValueEventListener {
    final NicknameCheckTask nicknameTask;

    NicknameCheckListener(NicknameCheckTask nicknameTask) {
        this.nicknameTask = nicknameTask;
    }
    @Override
    public void onCancelled(DatabaseError error) {
        nicknameTask.activity.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao validar o apelido do funcionário:\n\n"+error.getMessage(), "Ok, vou verificar");
        nicknameTask.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Any match means the nickname is already in use: a warning naming the matching employee's
        // e-mail is shown for each child found, and no account is created.
        if(dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0){
            for(DataSnapshot dado : dataSnapshot.getChildren()){
                FuncionariosNovo funcionariosNovo = dado.getValue(FuncionariosNovo.class);
                String titulo2 = "Ops, apelido duplicado!";
                String msg2 = "Você já possui um funcionário com este apelido:\n\n"+funcionariosNovo.getEmail();
                nicknameTask.activity.mostrarAviso(titulo2, msg2, "Ok, vou trocar o apelido!");
            }
            nicknameTask.dialog.dismiss();

        }else{
            // The validation dialog closes before criarConta opens its own progress dialog.
            nicknameTask.dialog.dismiss();
            nicknameTask.activity.criarConta(nicknameTask.novo);
        }
    }
}
