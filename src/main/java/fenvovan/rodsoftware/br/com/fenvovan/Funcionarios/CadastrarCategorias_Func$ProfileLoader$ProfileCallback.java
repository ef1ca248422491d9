package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Stores the employee profile and, in EDITAR mode, only then starts the category load, since that
 * path needs the admin uid.
 */
class ProfileCallback implements ValueEventListener {
    final ProfileLoader loader;

    ProfileCallback(ProfileLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.activity.showErrorDialog("Ops, um erro :(", "Ocorreu um erro ao obter o meu perfil de funcionário.",
                "Ok, vou tentar novamente.");
        // Dismissed on every outcome so the non-cancelable dialog never stays up.
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists()) {
            loader.activity.profile = dataSnapshot.getValue(PerfilFuncionariosNovo.class);
            if(loader.activity.mode.equals("EDITAR")) {
                loader.activity.loadCategory(loader.uid);
            }
        }else{
            loader.activity.showErrorDialog("Sem perfil...", "Desculpe mais não foi possível encontrar o seu perfil de funcionário." +
                    " Não será possível continuar.", "Ok!");
        }
        loader.dialog.dismiss();
    }
}
