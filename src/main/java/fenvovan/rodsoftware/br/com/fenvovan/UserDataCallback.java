/*
 * Shows the signed-in user's name from the first snapshot of Usuarios/<uid>/Dados_usuario, then
 * detaches itself, turning the continuous listener into a one-shot read.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserDataCallback implements ValueEventListener
{
    final UserDataLoadTask task;
    final Query query;

    UserDataCallback(UserDataLoadTask taskIn, Query queryIn)
    {
        this.task = taskIn;
        this.query = queryIn;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        task.dialog.dismiss();
        query.removeEventListener(task.callback);
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot)
    {

        task.usuario = dataSnapshot.getValue(Usuario.class);
        // A missing node yields null, so the name field is left unchanged.
        if (task.usuario != null)
            task.textView.setText(task.usuario.getNome());
        task.dialog.dismiss();
        // task.callback is the listener returned by addValueEventListener, which is this object.
        query.removeEventListener(task.callback);
    }
}
