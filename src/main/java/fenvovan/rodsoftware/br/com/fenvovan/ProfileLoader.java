package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import h3.i_2;

class ProfileLoader implements Runnable {

  final DadosUsuario dadosUsuario;
  final ProgressDialog dialog;
  Query reference;
  i_2 listener;

  ProfileLoader(DadosUsuario dadosUsuario, ProgressDialog dialog){
    this.dadosUsuario = dadosUsuario;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    reference = dadosUsuario.reference.G("Usuarios").G(dadosUsuario.user.N()).G("Dados_usuario");
    listener = reference.c(new ProfileValueListener(this));
  }
}
