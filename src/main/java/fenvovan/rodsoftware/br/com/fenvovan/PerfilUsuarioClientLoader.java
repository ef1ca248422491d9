/*
 * Runnable that starts a one-time read of a single client record and hands the result to a
 * ClientListener built around this object. run() itself reads only perfil and clientId; the
 * dialog, parcelas and progressDialog fields go along inside this object to that listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

/**
 * Loads the client for a charge dialog. clientId selects the record under the key from
 * perfil.auth2.getUid().
 */
class PerfilUsuarioClientLoader implements Runnable {
    final PerfilUsuario perfil;
    final String clientId;
    final Dialog dialog;
    final Parcelas parcelas;
    final ProgressDialog progressDialog;
    /**
     * Only stores references, so no database read starts until run() is called and the caller
     * decides when the request goes out.
     */
    PerfilUsuarioClientLoader(PerfilUsuario perfil, String clientId, Dialog dialog,
                 Parcelas parcelas, ProgressDialog progressDialog) {
        this.perfil = perfil;
        this.clientId = clientId;
        this.dialog = dialog;
        this.parcelas = parcelas;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The path is Clientes, then the key from perfil.auth2.getUid(), then clientId. The listener is
        // not stored, so nothing here can detach it.
        perfil.database2.getRoot()
                .child("Clientes")
                .child(perfil.auth2.getUid())
                .child(clientId)
                .addListenerForSingleValueEvent(new ClientListener(this));
    }
}
