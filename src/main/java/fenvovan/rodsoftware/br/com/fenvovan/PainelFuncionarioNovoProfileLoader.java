/*
 * On a worker thread, attaches a ProfileListener to the signed-in user's Perfil_Funcionario node
 * and stores both the query and the listener on the panel.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

/**
 * Runnable holding the panel and dialog so ProfileListener can reach both.
 */
class PainelFuncionarioNovoProfileLoader implements Runnable {
    final PainelFuncionarioNovo panel;
    final ProgressDialog dialog;

    PainelFuncionarioNovoProfileLoader(PainelFuncionarioNovo painel, ProgressDialog progressDialog) {
        panel = painel;
        dialog = progressDialog;
    }

    @Override
    public void run() {
        // Results go into panel fields so onDestroy, logout and onRestart can reach the query and
        // its listener.
        panel.profileRef = panel.databaseRef.getRoot().child("Perfil_Funcionario").child(panel.user.getUid());
        // The listener stays attached and fires again on every change to the profile until
        // removeEventListener receives this exact instance.
        panel.profileListener = panel.profileRef.addValueEventListener(new ProfileListener(this));
    }
}
