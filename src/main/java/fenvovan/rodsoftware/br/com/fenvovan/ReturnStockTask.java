/*
 * Returns a sold quantity to a product's stock by running a database transaction on Produtos, then
 * the user uid, then the detail's uid_produto. ReturnStockTransactionHandler performs the update
 * and afterwards either continues with the stock history or shows an error. The progress dialog
 * kept here is closed there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class ReturnStockTask implements Runnable {

    final Vendendo vendendo;
    final Detalhe_Venda saleDetail;
    final Double quantity;
    final ProgressDialog progressDialog;

    ReturnStockTask(Vendendo vendendo, Detalhe_Venda saleDetail, Double quantity, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.saleDetail = saleDetail;
        this.quantity = quantity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        vendendo.databaseRef.getRoot().child("Produtos").child(vendendo.currentUser.getUid()).child(saleDetail.getUid_produto())
                .runTransaction(new ReturnStockTransactionHandler(this));
    }
}
