package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;

import com.google.firebase.database.ValueEventListener;

/**
 * Reads Usuarios/<uid>/Dados_usuario once the task runs.
 */
class UserDataLoader implements Runnable {
    ValueEventListener listener;
    final PerfilUsuario perfilUsuario;
    final ProgressDialog progressDialog;

    UserDataLoader(final PerfilUsuario perfilUsuario, final ProgressDialog progressDialog) {
        super();
        this.perfilUsuario = perfilUsuario;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        final DatabaseReference ref = this.perfilUsuario.database2.G("Usuarios").G(this.perfilUsuario.auth2.N()).G("Dados_usuario");
        // The returned listener is kept so the callbacks can hand it back to ref.s.
        this.listener = ref.addValueEventListener(new UserDataListener(this, ref));
    }
}
