package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import h3.a_2;
import h3.i_2;

/**
 * Reads the user record, sets the terms flag and writes the whole record back.
 */
class TermAcceptListener implements i_2 {
    final TermAcceptTask task;
    final DatabaseReference ref;

    TermAcceptListener(final TermAcceptTask termAcceptTask, final DatabaseReference ref) {
        super();
        this.task = termAcceptTask;
        this.ref = ref;
    }

    @Override
    public void a(final a_2 databaseError) {
        this.ref.s(this.task.listener);
        this.task.progressDialog.dismiss();
    }

    @Override
    public void b(final DataSnapshot dataSnapshot) {
        // The whole object read here is written back, so every other field keeps the value just
        // read.
        this.task.usuario = (Usuario)dataSnapshot.i(Usuario.class);
        this.task.usuario.setTermo_avalicao(true);
        this.task.perfilUsuario.database2.G("Usuarios").G(this.task.perfilUsuario.auth2.N()).G("Dados_usuario").O(this.task.usuario).addOnCompleteListener(new TermAcceptCompleteListener(this));
    }
}
