/*
 * Holds the inputs and shared state of one admin password check: the typed password, the loaded
 * user, the dialog with its admin checkbox, and the registered listener. AdminLoginListener reads
 * these fields and needs listener to unregister itself. run only attaches the listener; the
 * callbacks do the real work.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.widget.CheckBox;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import rodsoftware.br.com.fenvovan.R;

class AdminLoginTask implements Runnable {
    final Dialog dialog;
    final String password;
    Usuario usuario;
    final SelecionarUsuario activity;
    final CheckBox checkAdmin;

    ValueEventListener listener;

    AdminLoginTask(SelecionarUsuario act, Dialog d, String pass){
        activity = act;
        dialog = d;
        password = pass;
        usuario = new Usuario();
        checkAdmin = d.findViewById(R.id.checkLogin_EntrarADM);
    }

    @Override
    public void run() {
        Query query = activity.dbReference.child("Usuarios").child(activity.user.getUid()).child("Dados_usuario");

        listener = query.addValueEventListener(new AdminLoginListener(this, query));
    }
}
