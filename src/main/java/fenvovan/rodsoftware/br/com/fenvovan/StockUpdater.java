/*
 * Holds the context for one stock change. run, on a worker thread, starts a Firebase transaction
 * on Produtos/user/product with a StockTransactionHandler. The handler writes previousStock,
 * quantity and finalStock here, and the post classes read the owner, progress, dialog and those
 * stocks.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class StockUpdater implements Runnable {
    final ReporEstoque owner;
    final Produtos product;
    final Handler handler;
    final ProgressDialog progress;
    final Dialog dialog;
    /**
     * Null until the transaction has applied the change.
     */
    Double previousStock;
    Double quantity;
    Double finalStock;

    StockUpdater(final ReporEstoque owner, final Produtos product, final Handler handler, final ProgressDialog progress, final Dialog dialog) {
        this.owner = owner;
        this.product = product;
        this.handler = handler;
        this.progress = progress;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        owner.databaseReference.child("Produtos").child(owner.currentUser.getUid()).child(product.getUid()).runTransaction(new StockTransactionHandler(this));
    }
}
