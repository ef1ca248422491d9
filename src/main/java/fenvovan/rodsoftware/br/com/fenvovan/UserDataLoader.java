/*
 * Runnable that starts loading the signed-in user's Dados_usuario node. It hands each snapshot to
 * a PasswordChangeCallback, which receives this loader and the query. The returned listener is
 * stored in listener; addValueEventListener keeps delivering every later change until that handle
 * is removed from the query.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.ValueEventListener;

//baixa os dados
class UserDataLoader implements Runnable {
    final PerfilUsuario perfil;
    Usuario user;
    final String oldPassword;
    final String newPassword;
    final ProgressDialog verifyDialog;
    final Dialog saveDialog;
    ValueEventListener listener;

    UserDataLoader(PerfilUsuario perfil, String email, String newPassword,
                   ProgressDialog progressDialog, Dialog dialog) {
        this.perfil = perfil;
        // Holds the value passed in the email parameter.
        this.oldPassword = email;
        this.newPassword = newPassword;
        this.verifyDialog = progressDialog;
        this.saveDialog = dialog;
        // Starts as an empty Usuario rather than null.
        this.user = new Usuario();
    }

    @Override
    public void run() {
        // baixa os dados
        Query query = perfil.database2.child("Usuarios")
                .child(perfil.auth2.getUid())
                .child("Dados_usuario");

        listener = query.addValueEventListener(new PasswordChangeCallback(this, query));
    }
}
