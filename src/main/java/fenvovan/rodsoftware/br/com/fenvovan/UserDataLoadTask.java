package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.google.firebase.database.h_2;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import h3.i_2;

/**
 * This class loads {@link Usuario} data to set the user's name.
 */
class UserDataLoadTask implements Runnable
{
    final PerfilUsuario perfil;
    final TextView textView;
    final ProgressDialog dialog;
    Usuario usuario;
    i_2 callback;

    UserDataLoadTask(PerfilUsuario perfilIn, TextView textViewIn, ProgressDialog dialogIn)
    {
        this.perfil = perfilIn;
        this.textView = textViewIn;
        this.dialog = dialogIn;
        this.usuario = new Usuario();
    }

    @Override
    public void run()
    {
        h_2 query = perfil.database2.G("Usuarios").G(perfil.auth2.N()).G("Dados_usuario");
        callback = query.c(new UserDataCallback(this,query));
    }
}
