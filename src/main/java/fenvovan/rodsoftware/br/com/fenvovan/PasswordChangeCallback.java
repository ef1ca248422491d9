package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.h_2;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import f6.c_2;

import h3.a_2;
import h3.i_2;

class PasswordChangeCallback implements i_2
{
    final UserDataLoader loader;
    final h_2 query;

    PasswordChangeCallback(UserDataLoader loaderIn, h_2 queryIn)
    {
        this.loader = loaderIn;
        this.query = queryIn;
    }

    @Override
    public void a(a_2 databaseError)
    {
        loader.verifyDialog.dismiss();
        query.s(loader.listener);
        loader.saveDialog.dismiss();
    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot)
    {
        loader.user = dataSnapshot.i(Usuario.class);
        /********************Validates the old password ************************/

       String senha_banco = loader.user.getSenha_financeiro();
       if(!senha_banco.equals(loader.perfil.hashMd5(loader.oldPassword))&&
               !c_2.a(loader.oldPassword).equals(loader.user.getSenha_financeiro()))
       {
           query.s(loader.listener);
           loader.verifyDialog.dismiss();
           loader.perfil.showAlert("Senha inválida!","A senha antiga não confere com a senha informada","Ok, vou verificar!");
       }
       else
       {
           query.s(loader.listener);
           String hash = c_2.a(loader.newPassword);
           loader.user.setSenha_financeiro(hash);
           loader.perfil.database2.G("Usuarios").G(loader.perfil.auth2.N()).G("Dados_usuario").O(loader.user)
                   .addOnCompleteListener(new PasswordChangeCompleteListener(this));
       }

    }
}
