/*
 * Reacts to the value read started by TermAcceptTask: it loads the stored Usuario, sets its
 * termo_avalicao flag and writes the object back to the same Dados_usuario path, with
 * TermAcceptCompleteListener handling the write result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class TermAcceptListener implements ValueEventListener {
    final TermAcceptTask task;
    final DatabaseReference ref;

    TermAcceptListener(final TermAcceptTask termAcceptTask, final DatabaseReference ref) {
        super();
        this.task = termAcceptTask;
        this.ref = ref;
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        // On a cancelled read the listener is detached and the progress dialog closed, while the
        // terms dialog stays open.
        this.ref.removeEventListener(this.task.listener);
        this.task.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        this.task.usuario = (Usuario)dataSnapshot.getValue(Usuario.class);
        this.task.usuario.setTermo_avalicao(true);
        // The whole object is written back, so its other fields keep the values just read.
        this.task.perfilUsuario.database2.child("Usuarios").child(this.task.perfilUsuario.auth2.getUid()).child("Dados_usuario").setValue(this.task.usuario).addOnCompleteListener(new TermAcceptCompleteListener(this));
    }
}
