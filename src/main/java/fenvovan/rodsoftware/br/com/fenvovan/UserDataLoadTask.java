/*
 * Starts the read that fills the given TextView with the user's name; UserDataCallback stores the
 * Usuario here, updates the text and closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.ValueEventListener;

/**
 * This class loads {@link Usuario} data to set the user's name.
 */
class UserDataLoadTask implements Runnable
{
    final PerfilUsuario perfil;
    final TextView textView;
    final ProgressDialog dialog;
    Usuario usuario;
    ValueEventListener callback;

    UserDataLoadTask(PerfilUsuario perfilIn, TextView textViewIn, ProgressDialog dialogIn)
    {
        this.perfil = perfilIn;
        this.textView = textViewIn;
        this.dialog = dialogIn;
        // Replaced by the callback's result, which may be null when no data exists.
        this.usuario = new Usuario();
    }

    @Override
    public void run()
    {
        Query query = perfil.database2.child("Usuarios").child(perfil.auth2.getUid()).child("Dados_usuario");
        // The returned listener is kept so the callback can remove it after the first result.
        callback = query.addValueEventListener(new UserDataCallback(this,query));
    }
}
