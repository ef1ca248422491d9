/*
 * Starts a stock adjustment for one cart product. run builds the path Produtos / current user uid
 * / productUid, registers ConsultarCarrinhoStockUpdateListener on it and stores both, so the
 * listener can detach itself. The read, the arithmetic and the save all happen in the listener;
 * this class carries the shared state.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.ValueEventListener;

/**
 * Reads one product under Produtos / user key / productUid and writes it back with the adjusted
 * stock.
 */
class ConsultarCarrinhoStockUpdateTask implements Runnable {
    final ConsultarCarrinho activity;
    final String productUid;
    /**
     * Subtracted from estoque_atual, so negative values add stock back.
     */
    final Double quantityChange;
    /**
     * Neither shown nor dismissed here; the listener changes its message and dismisses it.
     */
    final ProgressDialog progressDialog;

    /**
     * Set by run; the listener removes it from dbRef on its first callback, so the read happens
     * only once.
     */
    ValueEventListener listener;
    Query dbRef;
    Produtos product;

    ConsultarCarrinhoStockUpdateTask(ConsultarCarrinho activity, String productUid, Double quantityChange, ProgressDialog progressDialog) {
        this.activity = activity;
        this.productUid = productUid;
        this.quantityChange = quantityChange;
        this.progressDialog = progressDialog;
        // Replaced by the product read from the database before it is used.
        this.product = new Produtos();
    }

    @Override
    public void run() {
        //Procurar o produto a ser editado - UID
        dbRef = activity.databaseRef
                .child("Produtos")
                .child(activity.currentUser.getUid())
                .child(productUid);

        listener = dbRef.addValueEventListener(new ConsultarCarrinhoStockUpdateListener(this));
    }
}
