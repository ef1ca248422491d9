/*
 * Reads, once, the product referenced by a sale detail from Produtos, then the user uid, then the
 * detail's uid_produto, so that the product can be opened for editing. ProdutoLoadCallback
 * receives the snapshot and uses the detail, the item dialog and the progress dialog kept here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class LoadProdutoTask implements Runnable {

    final Vendendo vendendo;
    final Detalhe_Venda saleDetail;
    final Dialog itemDialog;
    final ProgressDialog progressDialog;

    LoadProdutoTask(Vendendo vendendo, Detalhe_Venda saleDetail, Dialog itemDialog, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.saleDetail = saleDetail;
        this.itemDialog = itemDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        vendendo.databaseRef.getRoot().child("Produtos").child(vendendo.currentUser.getUid()).child(saleDetail.getUid_produto())
                .addListenerForSingleValueEvent(new ProdutoLoadCallback(this));
    }
}
