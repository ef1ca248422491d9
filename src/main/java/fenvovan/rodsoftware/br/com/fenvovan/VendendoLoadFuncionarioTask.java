/*
 * Resolves the selling employee into vendendo.employee. The name Administrador is answered locally
 * with a filled Funcionarios object, and the progress dialog closes at once. Any other username is
 * read from Funcionarios under the current user and that username key.
 * VendendoFuncionarioLoadCallback then finishes the work and closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.ValueEventListener;

/**
 * Sets vendendo.employee for username.
 */
class VendendoLoadFuncionarioTask implements Runnable {

    final Vendendo vendendo;
    final String username;
    final ProgressDialog progressDialog;
    Funcionarios funcionario;
    Query query;
    ValueEventListener callback;

    VendendoLoadFuncionarioTask(Vendendo vendendo, String username, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.username = username;
        this.progressDialog = progressDialog;
        // A fresh object per task. It is used as it is for Administrador and replaced by the
        // loaded record otherwise.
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
            // query and callback are stored so VendendoFuncionarioLoadCallback can pass them to query.s
            // after the first result.
            query = vendendo.databaseRef.child("Funcionarios").child(vendendo.currentUser.getUid()).child(username);
            callback = query.addValueEventListener(new VendendoFuncionarioLoadCallback(this));
        }
    }
}
