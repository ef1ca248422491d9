package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;

/**
 * Runs on the thread started by loadProfile. It reads the "Perfil_Funcionario" entry for the
 * current user and hands the result to ProfileCallback with the supplier uid and dialog.
 */
class ProfileLoader implements Runnable {
    final CadastrarFornecedores_Func activity;
    final String supplierUid;
    final ProgressDialog dialog;

    ProfileLoader(CadastrarFornecedores_Func func, String uid, ProgressDialog progressDialog) {
        activity = func;
        supplierUid = uid;
        dialog = progressDialog;
    }
    @Override
    public void run() {
        //........Obtem o perfil de usuário via firebase baseado no usuário atual
        DatabaseReference refP1 =
                activity.databaseReference.getRoot().child("Perfil_Funcionario")
                        .child(activity.currentUser.getUid());
        //........Cria um objeto para obter os dados da classe
        refP1.addListenerForSingleValueEvent(new ProfileCallback(this));
    }
}
