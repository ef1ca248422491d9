package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

/**
 * Adds quantity back to the stored product's estoque_atual through ReturnStockTransactionHandler.
 */
class ReturnStockTask implements Runnable {

    final Vendendo vendendo;
    final Detalhe_Venda saleDetail;
    /**
     * Unboxed when added to stock, so it must not be null.
     */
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
        vendendo.databaseRef.J().G("Produtos").G(vendendo.currentUser.N()).G(saleDetail.getUid_produto())
                .M(new ReturnStockTransactionHandler(this));
    }
}
