/*
 * Handles the stored user record read for a password change. It checks the typed old password
 * against the stored value and, when they match, saves the user back with the new password hashed,
 * leaving the outcome to PasswordChangeCompleteListener. Dialogs, passwords and the listener come
 * from UserDataLoader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import security.PasswordHasher;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PasswordChangeCallback implements ValueEventListener
{
    final UserDataLoader loader;
    final Query query;

    PasswordChangeCallback(UserDataLoader loaderIn, Query queryIn)
    {
        this.loader = loaderIn;
        this.query = queryIn;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        loader.verifyDialog.dismiss();
        query.removeEventListener(loader.listener);
        loader.saveDialog.dismiss();
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot)
    {
        loader.user = dataSnapshot.getValue(Usuario.class);
        /********************Validates the old password ************************/

       String senha_banco = loader.user.getSenha_financeiro();
       // The old password is accepted if the stored value equals either perfil.hashMd5 or
       // PasswordHasher.hash of it; the change is refused only when both differ.
       if(!senha_banco.equals(loader.perfil.hashMd5(loader.oldPassword))&&
               !PasswordHasher.hash(loader.oldPassword).equals(loader.user.getSenha_financeiro()))
       {
           // The listener on query is removed in both branches, so only this first snapshot is
           // handled.
           query.removeEventListener(loader.listener);
           loader.verifyDialog.dismiss();
           loader.perfil.showAlert("Senha inválida!","A senha antiga não confere com a senha informada","Ok, vou verificar!");
       }
       else
       {
           query.removeEventListener(loader.listener);
           // The new password is always stored in the PasswordHasher form, whichever form matched
           // the old one, and the whole user object is written back.
           String hash = PasswordHasher.hash(loader.newPassword);
           loader.user.setSenha_financeiro(hash);
           loader.perfil.database2.child("Usuarios").child(loader.perfil.auth2.getUid()).child("Dados_usuario").setValue(loader.user)
                   .addOnCompleteListener(new PasswordChangeCompleteListener(this));
       }

    }
}
