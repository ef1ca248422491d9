package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

/**
 * Runnable holding the panel and dialog so ProfileListener can reach both.
 */
class ProfileLoader implements Runnable {
    final PainelFuncionarioNovo panel;
    final ProgressDialog dialog;

    ProfileLoader(PainelFuncionarioNovo painel, ProgressDialog progressDialog) {
        panel = painel;
        dialog = progressDialog;
    }

    @Override
    public void run() {
        // Results go into panel fields so onDestroy, logout and onRestart can reach the query and
        // its listener.
        panel.profileRef = panel.databaseRef.J().G("Perfil_Funcionario").G(panel.user.N());
        panel.profileListener = panel.profileRef.c(new ProfileListener(this));
    }
}
