/*
 * Reads the employee record under Funcionarios, the signed-in user's uid and
 * activity.uidFuncionario, so that field must be set before run. The query and listener are kept
 * so FuncionarioListener can unregister after the first result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class FuncionarioTask implements Runnable{
    final CadastrarPagamentos activity;
    Query query;
    final ProgressDialog progressDialog;
    ValueEventListener listener;

    FuncionarioTask(final CadastrarPagamentos activity, final ProgressDialog progressDialog) {
        super();
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
    @Override
    public void run() {
        query =  activity.databaseRef
                .child("Funcionarios")
                .child(activity.currentUser.getUid())
                .child(activity.uidFuncionario);
        listener = query.addValueEventListener(new FuncionarioListener(this));
    }
}
