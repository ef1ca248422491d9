/*
 * Starts a single read of the user's node under Empresa, keyed by the auth uid, and lets
 * CompanyDataListener use this task's profile, view and dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.view.View;

class CompanyLoadTask implements Runnable {
    final PerfilUsuario usuario;
    final View view;
    final ProgressDialog dialog;

    CompanyLoadTask(PerfilUsuario usuario, View view, ProgressDialog dialog) {
        this.usuario = usuario;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        usuario.database2.getRoot().child("Empresa").child(usuario.auth2.getUid()).addListenerForSingleValueEvent(new CompanyDataListener(this));
    }
}
