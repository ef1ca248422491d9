/*
 * Runs a database transaction on the product record at Produtos/<user uid>/<product uid>. It
 * passes itself to VendendoStockTransactionHandler, which can then read the sale item, quantity,
 * product and progress dialog. The product uid comes from the sale item, not from the product
 * field.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class DeductStockTask implements Runnable{

    final Vendendo vendendo;
    final Detalhe_Venda saleItem;
    final Double quantity;
    final ProgressDialog progressDialog;
    final Produtos product;

    DeductStockTask(Vendendo v, Detalhe_Venda sI, Double q, ProgressDialog pD, Produtos pT) {
        vendendo = v;
        saleItem = sI;
        quantity = q;
        progressDialog = pD;
        product = pT;
    }

    @Override
    public void run() {

        vendendo.databaseRef.getRoot()
                .child("Produtos")
                .child(vendendo.currentUser.getUid())
                .child(saleItem.getUid_produto()).runTransaction(new VendendoStockTransactionHandler(this));

    }

}
