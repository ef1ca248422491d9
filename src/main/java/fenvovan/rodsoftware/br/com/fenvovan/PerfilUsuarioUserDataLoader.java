/*
 * Attaches UserDataListener to the current user's Dados_usuario node. The listener receives this
 * loader and the reference, so it can reach the stored handle, the profile and the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;

import com.google.firebase.database.ValueEventListener;

/**
 * Reads Usuarios/<uid>/Dados_usuario once the task runs.
 */
class PerfilUsuarioUserDataLoader implements Runnable {
    ValueEventListener listener;
    final PerfilUsuario perfilUsuario;
    final ProgressDialog progressDialog;

    PerfilUsuarioUserDataLoader(final PerfilUsuario perfilUsuario, final ProgressDialog progressDialog) {
        super();
        this.perfilUsuario = perfilUsuario;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The path is built when run() executes, using the uid returned at that moment.
        final DatabaseReference ref = this.perfilUsuario.database2.child("Usuarios").child(this.perfilUsuario.auth2.getUid()).child("Dados_usuario");
        // The returned listener is kept so the callbacks can hand it back to ref.removeEventListener.
        this.listener = ref.addValueEventListener(new UserDataListener(this, ref));
    }
}
