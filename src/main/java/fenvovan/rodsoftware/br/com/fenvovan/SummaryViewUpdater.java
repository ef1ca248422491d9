/*
 * Writes a StockSummaryTask's totals into its TextViews and wires the two low-stock layouts to
 * their click listeners; the task posts it to its handler at the end of run().
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class SummaryViewUpdater implements Runnable {
    final StockSummaryTask task;

    SummaryViewUpdater(final StockSummaryTask stockSummaryTask) {
        super();
        this.task = stockSummaryTask;
    }

    @Override
    public void run() {
        this.task.totalProdutosText.setText(this.task.produtos.size() + " Produto(s)");
        // somaEstoque is a Double concatenated directly, so a total of 12.0 shows as "12.0
        // Iten(s)".
        this.task.somaItensText.setText(this.task.somaEstoque + " Iten(s)");
        this.task.custoText.setText(this.task.perfilUsuario.formatCurrency(this.task.somaCusto));
        this.task.vendaText.setText(this.task.perfilUsuario.formatCurrency(this.task.somaVenda));
        this.task.qtdBaixoText.setText(this.task.qtdBaixo + " Iten(s)");
        this.task.custoRepText.setText(this.task.perfilUsuario.formatCurrency(this.task.custoReposicao));
        this.task.verProdRepLayout.setOnClickListener(new ExcelExportClickListener(this));
        // Only show the low-stock action when there is something to list
        if (this.task.produtosBaixos.size() > 0) {
            // With an empty list the layout keeps whatever visibility it already had.
            this.task.excelProdRepLayout.setVisibility(View.VISIBLE);
        }
        // Attached whether or not the layout was made visible above.
        this.task.excelProdRepLayout.setOnClickListener(new LowStockViewClickListener(this));
    }
}
