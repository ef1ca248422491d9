/*
 * Starts a one-time read of Produtos, then the current user's uid, then the detail's product uid,
 * and hands the result to a ProdutoLookupListener built from this task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;

class ProdutoLookupTask implements Runnable {
    final PreencherOrcamento orcamento;
    final Detalhe_Orcamento detalhe;
    final Dialog dialog;
    final Dialog outroDialog;
    final ProgressDialog progressDialog;

    ProdutoLookupTask(PreencherOrcamento orcamento, Detalhe_Orcamento detalhe, Dialog dialog, Dialog outroDialog, ProgressDialog progressDialog) {
        this.orcamento = orcamento;
        this.detalhe = detalhe;
        this.dialog = dialog;
        this.outroDialog = outroDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // orcamento.currentUser must be signed in, because getUid is called on it. A single-value
        // listener fires once and then detaches, so it is never removed by hand.
        orcamento.databaseRef.getRoot().child("Produtos").child(orcamento.currentUser.getUid()).child(detalhe.getUid_prod()).addListenerForSingleValueEvent(new ProdutoLookupListener(this));
    }
}
