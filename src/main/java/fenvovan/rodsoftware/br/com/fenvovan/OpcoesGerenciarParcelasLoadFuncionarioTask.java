/*
 * Attaches a live listener to one employee record under Funcionarios for the current user and
 * hands its answers to FuncionarioLoadCallback; run returns as soon as the listener is attached.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class OpcoesGerenciarParcelasLoadFuncionarioTask implements Runnable {

    final OpcoesGerenciarParcelas outer;
    final String uid;
    final ProgressDialog dialog;
    ValueEventListener listener;
    Query reference;

    OpcoesGerenciarParcelasLoadFuncionarioTask(OpcoesGerenciarParcelas outer, String uid, ProgressDialog dialog) {
        this.outer = outer;
        this.uid = uid;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        reference = outer.databaseRef.child("Funcionarios").child(outer.currentUser.getUid()).child(uid);
        // addValueEventListener stays attached, so the callback fires on the first read and again
        // on every later change to the record.
        listener = reference.addValueEventListener(new FuncionarioLoadCallback(this));
    }
}
