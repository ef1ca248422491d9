/*
 * Starts the terms-acceptance update: run() attaches a TermAcceptListener to the signed-in user's
 * Usuarios/uid/Dados_usuario node, and the listener chain later uses the dialog, progressDialog
 * and usuario held here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.ValueEventListener;

class TermAcceptTask implements Runnable {
    ValueEventListener listener;
    final PerfilUsuario perfilUsuario;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    Usuario usuario;

    TermAcceptTask(final PerfilUsuario perfilUsuario, final Dialog dialog, final ProgressDialog progressDialog) {
        super();
        this.perfilUsuario = perfilUsuario;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        // Placeholder only; TermAcceptListener.onDataChange replaces it with the value read from
        // the database.
        this.usuario = new Usuario();
    }

    @Override
    public void run() {
        final DatabaseReference ref = this.perfilUsuario.database2.child("Usuarios").child(this.perfilUsuario.auth2.getUid()).child("Dados_usuario");
        // Kept so both callbacks can pass it to ref.removeEventListener.
        this.listener = ref.addValueEventListener(new TermAcceptListener(this, ref));
    }
}
