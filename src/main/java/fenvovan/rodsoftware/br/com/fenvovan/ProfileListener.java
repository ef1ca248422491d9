/*
 * Receives the employee profile read from the database, writes its name, nickname and email into
 * the panel, records it on the panel, closes the loading dialog and then starts the permission
 * load. A read error only shows a message, so that chain stops there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Profile callback. It reaches the panel and the progress dialog through the PainelFuncionarioNovoProfileLoader that
 * created it.
 */
class ProfileListener implements ValueEventListener {
    final PainelFuncionarioNovoProfileLoader loader;

    ProfileListener(PainelFuncionarioNovoProfileLoader profileLoader) {
        loader = profileLoader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.panel.showMessage("Ops, um erro :(", "Ocorreu um erro ao obter os dados de perfil:\n\n" + error.getMessage(), "Ok!");
        // On a read failure the progress dialog closes but no permission load starts, so every
        // option layout stays hidden.
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Starts as an empty profile so the panel and loadAvailableFunctions still get an object
        // when the node does not exist.
        PerfilFuncionariosNovo perfil = new PerfilFuncionariosNovo();
        if (dataSnapshot.exists()) {
            perfil = dataSnapshot.getValue(PerfilFuncionariosNovo.class);
            loader.panel.nameView.setText(perfil.getNome());
            loader.panel.nicknameView.setText(perfil.getApelido());
            loader.panel.emailView.setText(perfil.getEmail());
        } else {
            loader.panel.showMessage("Sem dados...", "Não foi possível localizar os dados do seu perfil.", "Ok");
        }
        // Reached with or without data, so a missing profile still leads on to the permission load
        // and its administrator-id check.
        loader.panel.profile = perfil;
        loader.dialog.dismiss();
        // carregando as funções de permissão
        loader.panel.loadAvailableFunctions(perfil);
    }
}
