/*
 * Looks up the current user's Dados_usuario node from the DadosUsuario screen and attaches a
 * ProfileValueListener to it. The query and listener are kept in fields so the listener can detach
 * itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class ProfileLoader implements Runnable {

  final DadosUsuario dadosUsuario;
  final ProgressDialog dialog;
  Query reference;
  ValueEventListener listener;

  ProfileLoader(DadosUsuario dadosUsuario, ProgressDialog dialog){
    this.dadosUsuario = dadosUsuario;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    reference = dadosUsuario.reference.child("Usuarios").child(dadosUsuario.user.getUid()).child("Dados_usuario");
    // addValueEventListener returns the listener passed in, and it is stored so
    // ProfileValueListener can remove it.
    listener = reference.addValueEventListener(new ProfileValueListener(this));
  }
}
