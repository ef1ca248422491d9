package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class LoadFuncionarioTask implements Runnable {

    final OpcoesGerenciarParcelas outer;
    final String uid;
    final ProgressDialog dialog;
    ValueEventListener listener;
    Query reference;

    LoadFuncionarioTask(OpcoesGerenciarParcelas outer, String uid, ProgressDialog dialog) {
        this.outer = outer;
        this.uid = uid;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        reference = outer.databaseRef.G("Funcionarios").G(outer.currentUser.N()).G(uid);
        listener = reference.c(new FuncionarioLoadCallback(this));
    }
}
