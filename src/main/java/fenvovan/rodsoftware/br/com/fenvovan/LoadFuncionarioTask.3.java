package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.ValueEventListener;

/**
 * Sets vendendo.employee for username.
 */
class LoadFuncionarioTask implements Runnable {

    final Vendendo vendendo;
    final String username;
    final ProgressDialog progressDialog;
    Funcionarios funcionario;
    Query query;
    ValueEventListener callback;

    LoadFuncionarioTask(Vendendo vendendo, String username, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.username = username;
        this.progressDialog = progressDialog;
        this.funcionario = new Funcionarios();
    }

    @Override
    public void run() {
        // "Administrador" never goes to the database: uid, usuario and nome are all filled with
        // that same name.
        if(username.equals("Administrador")){
            funcionario.setUid("Administrador");
            funcionario.setUsuario("Administrador");
            funcionario.setNome("Administrador");
            vendendo.employee = funcionario;

            progressDialog.dismiss();
        }else {
            // query and callback are stored so FuncionarioLoadCallback can pass them to query.s
            // after the first result.
            query = vendendo.databaseRef.G("Funcionarios").G(vendendo.currentUser.N()).G(username);
            callback = query.c(new FuncionarioLoadCallback(this));
        }
    }
}
