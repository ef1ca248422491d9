package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import h3.i_2;

/**
 * Reads Funcionarios, then the user key, then activity.uidFuncionario. The key comes from the
 * activity field, not from a constructor argument.
 */
class FuncionarioTask implements Runnable{
    final CadastrarPagamentos activity;
    Query query;
    final ProgressDialog progressDialog;
    i_2 listener;

    FuncionarioTask(final CadastrarPagamentos activity, final ProgressDialog progressDialog) {
        super();
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
    @Override
    public void run() {
        query =  activity.databaseRef
                .G("Funcionarios")
                .G(activity.currentUser.N())
                .G(activity.uidFuncionario);
        listener = query.c(new FuncionarioListener(this));
    }
}
