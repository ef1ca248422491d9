/*
 * Runnable that asks the Despesas node for the single expense with the highest ordenacao value,
 * for OrdenacaoListener to number the new expense from it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

class OrdenacaoFetcher implements Runnable {
    final CadastrarContasAPagar activity;
    final ProgressDialog progressDialog;
    final Despesas despesa;
    int ordenacao;

    OrdenacaoFetcher(CadastrarContasAPagar activity, ProgressDialog progressDialog, Despesas despesa){
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.despesa = despesa;
        ordenacao = 0;
    }
    @Override
    public void run() {

        // orderByChild with limitToLast(1) returns only the child with the largest ordenacao.
        activity.dbRef.getRoot().child("Despesas").child(activity.user.getUid()).orderByChild("ordenacao").limitToLast(1).addListenerForSingleValueEvent(new OrdenacaoListener(this));
    }
}
