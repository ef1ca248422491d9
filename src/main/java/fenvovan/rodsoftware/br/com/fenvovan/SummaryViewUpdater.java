package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted to the handler after the totals are computed, so every field it reads is final.
 */
class SummaryViewUpdater implements Runnable {
    final StockSummaryTask task;

    SummaryViewUpdater(final StockSummaryTask stockSummaryTask) {
        super();
        this.task = stockSummaryTask;
    }

    @Override
    public void run() {
        this.task.totalProdutosText.setText(this.task.produtos.size() + " Produto(s)");
        this.task.somaItensText.setText(this.task.somaEstoque + " Iten(s)");
        final StockSummaryTask task = this.task;
        task.custoText.setText(task.perfilUsuario.formatCurrency(task.somaCusto));
        final StockSummaryTask task2 = this.task;
        task2.vendaText.setText(task2.perfilUsuario.formatCurrency(task2.somaVenda));
        this.task.qtdBaixoText.setText(this.task.qtdBaixo + " Iten(s)");
        final StockSummaryTask task3 = this.task;
        task3.custoRepText.setText(task3.perfilUsuario.formatCurrency(task3.custoReposicao));
        // Listeners are attached on every run, replacing any previous ones.
        this.task.verProdRepLayout.setOnClickListener(new ExcelExportClickListener(this));
        // Only show the low-stock action when there is something to list
        if (this.task.produtosBaixos.size() > 0) {
            // 0 is View.VISIBLE. With an empty list the layout keeps whatever visibility it
            // already had.
            this.task.excelProdRepLayout.setVisibility(0);
        }
        this.task.excelProdRepLayout.setOnClickListener(new LowStockViewClickListener(this));
    }
}
