package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Receives the employee profile read. It stores the profile on the activity and, in edit mode,
 * starts the supplier read only then, since that path needs uid_adm. Every path dismisses the
 * progress dialog.
 */
class ProfileCallback implements ValueEventListener {
    final ProfileLoader loader;

    ProfileCallback(ProfileLoader loader) {
        this.loader = loader;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        //........mostra mensagem de aviso do firebase
        loader.activity.showMessage(
                "Ops, um erro :(",
                "Ocorreu um erro ao obter o meu perfil de funcionário.",
                "Ok, vou tentar novamente.");
        //........Fecha o progress
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        //........se existir o perfil do funcionário
        if (dataSnapshot.exists()) {
            //........Atribui o objeto perfilfuncionarios ao snapshot do firebase
            PerfilFuncionariosNovo perfilFuncionariosNovo =
                    dataSnapshot.getValue(PerfilFuncionariosNovo.class);
            loader.activity.employeeProfile = perfilFuncionariosNovo;

                //........Se estiver editando um fornecedor
                if(loader.activity.mode.equals("EDITAR")){
                    //........Carrega os dados do fornecedor
                    loader.activity.loadSupplier(loader.supplierUid);
                }

        } else { //........sem dados
            // With no profile, only a notice is shown. The screen stays open and employeeProfile
            // stays null.
            loader.activity.showMessage(
                    "Sem perfil...",
                    "Desculpe mais não foi possível encontrar o seu perfil de funcionário." +
                            " Não será possível continuar.",
                    "Ok!");
        }
        //........Fecha o progress
        loader.dialog.dismiss();
    }
}
