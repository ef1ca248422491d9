/*
 * Starts the stock decrement transaction on the product's node under the signed-in user's Produtos
 * entry, on whatever thread runs it. It holds the quantity, progress dialog and handler that
 * StockUpdateListener reads.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

class StockUpdateTask implements Runnable {
    final BaixaEstoqueManual activity;
    final Double quantity;
    final String productUid;
    final ProgressDialog progressDialog;
    final Handler handler;

    StockUpdateTask(BaixaEstoqueManual baixaEstoqueManual, String uid_produto, Double quantidade, ProgressDialog progressDialog, Handler handler) {
        this.activity = baixaEstoqueManual;
        this.productUid = uid_produto;
        this.quantity = quantidade;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    public void run() {
        this.activity.rootReference.child("Produtos").child(this.activity.currentUser.getUid()).child(this.productUid).runTransaction(new StockUpdateListener(this));
    }
}
