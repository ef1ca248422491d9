/*
 * Runs on the handler's thread after a stock change commits: it resets the form to its no-product
 * state, shows the success message and then saves the history. The history entry uses the
 * activity's selectedProduct as it stands when this runs, together with the transaction's stock
 * before and after and the task's quantity.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class StockUpdateResultTask implements Runnable {
    final StockUpdateListener listener;
    final Double previousStock;
    final Double newStock;

    StockUpdateResultTask(StockUpdateListener stockUpdateListener, Double estoque_anterior, Double estoque_atualizado) {
        this.listener = stockUpdateListener;
        this.previousStock = estoque_anterior;
        this.newStock = estoque_atualizado;
    }

    public void run() {
        this.listener.task.activity.quantityEditText.setText("");
        this.listener.task.activity.productNameTextView.setText("AGUARDANDO SELECIONAR O PRODUTO");
        this.listener.task.activity.resultLayout.setVisibility(View.GONE);
        this.listener.task.activity.showMessage("Sucesso!", "O estoque do seu produto foi alterado com sucesso!", "Ok!");
        StockUpdateTask task = this.listener.task;
        BaixaEstoqueManual baixaEstoqueManual = task.activity;
        Produtos selectedProduct = baixaEstoqueManual.selectedProduct;
        Double d = this.previousStock;
        Double d2 = this.newStock;
        Double d3 = task.quantity;
        baixaEstoqueManual.saveHistory(selectedProduct, d, d2, d3);
    }
}
