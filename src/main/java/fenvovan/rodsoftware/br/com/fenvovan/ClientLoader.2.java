package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

/**
 * Loads the client for a charge dialog. clientId selects the record under the key from
 * perfil.auth2.N().
 */
class ClientLoader implements Runnable {
    final PerfilUsuario perfil;
    final String clientId;
    final Dialog dialog;
    final Parcelas parcelas;
    final ProgressDialog progressDialog;
    ClientLoader(PerfilUsuario perfil, String clientId, Dialog dialog,
                 Parcelas parcelas, ProgressDialog progressDialog) {
        this.perfil = perfil;
        this.clientId = clientId;
        this.dialog = dialog;
        this.parcelas = parcelas;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The path is Clientes, then the key from perfil.auth2.N(), then clientId. The listener is
        // not stored, so nothing here can detach it.
        perfil.database2.J()
                .G("Clientes")
                .G(perfil.auth2.N())
                .G(clientId)
                .b(new ClientListener(this));
    }
}
