package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.h_2;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import h3.a_2;
import h3.i_2;

class UserDataCallback implements i_2
{
    final UserDataLoadTask task;
    final h_2 query;

    UserDataCallback(UserDataLoadTask taskIn, h_2 queryIn)
    {
        this.task = taskIn;
        this.query = queryIn;
    }

    @Override
    public void a(a_2 databaseError)
    {
        task.dialog.dismiss();
        query.s(task.callback);
    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot)
    {

        task.usuario = dataSnapshot.i(Usuario.class);
        task.textView.setText(task.usuario.getNome());
        task.dialog.dismiss();
        query.s(task.callback);
    }
}
