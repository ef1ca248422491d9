/*
 * Turns the first profile snapshot into form state on DadosUsuario: a stored record fills the
 * fields and selects edit mode, a missing one selects new mode and shows the account email. Both
 * callbacks then detach the listener and dismiss the loading dialog, so the read happens once
 * instead of tracking later changes.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ProfileValueListener implements ValueEventListener {

  final ProfileLoader loader;
  ProfileValueListener(ProfileLoader loader){
    this.loader = loader;
  }


  @Override
  public void onCancelled(DatabaseError databaseError) {
    // A cancelled read dismisses the dialog but leaves modo unset.
    loader.reference.removeEventListener(loader.listener);
    loader.dialog.dismiss();
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {

    // A stored record becomes dadosUsuario.usuario, which atualizarCadastro later draws on for the
    // fields the form lacks.
    if (dataSnapshot.exists()){

      loader.dadosUsuario.modo = "EDITAR";

      // Carregando na memória
      Usuario usuario = new Usuario();
      usuario = dataSnapshot.getValue(Usuario.class);
      loader.dadosUsuario.usuario = usuario;

      loader.dadosUsuario.nomeEdit.setText(usuario.getNome());
      loader.dadosUsuario.sobrenomeEdit.setText(usuario.getSobrenome());

      // A sexo other than "M" or "F" leaves both radios as they were.
      if(usuario.getSexo().equals("M")){
        loader.dadosUsuario.masculinoRadio.setChecked(true);
        loader.dadosUsuario.femininoRadio.setChecked(false);
      } else if (usuario.getSexo().equals("F")) {
        loader.dadosUsuario.masculinoRadio.setChecked(false);
        loader.dadosUsuario.femininoRadio.setChecked(true);
      }

      loader.dadosUsuario.idadeEdit.setText(String.valueOf(usuario.getIdade()));
      loader.dadosUsuario.emailEdit.setEnabled(false);
      loader.dadosUsuario.emailEdit.setText(usuario.getEmail());

    } else {

      loader.dadosUsuario.modo = "NOVO";
      loader.dadosUsuario.emailEdit.setEnabled(false);
      loader.dadosUsuario.emailEdit.setText(loader.dadosUsuario.user.getEmail());
      Toast.makeText(loader.dadosUsuario.getApplicationContext(), "Sem dados pessoais cadastrados, por favor faça o cadastro de seus dados pessoais!", Toast.LENGTH_LONG).show();

    }

    // Removing the listener after the first callback stops later writes, including this screen's
    // own save, from refilling the form.
    loader.reference.removeEventListener(loader.listener);
    loader.dialog.dismiss();
  }
}
