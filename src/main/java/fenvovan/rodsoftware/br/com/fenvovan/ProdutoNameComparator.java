/*
 * Orders Produtos ascending by getProduto() using that value's own compareTo; StockSummaryTask
 * uses it to sort its low-stock list before the summary is shown.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.Comparator;

class ProdutoNameComparator implements Comparator<Produtos> {
    final StockSummaryTask task;

    ProdutoNameComparator(final StockSummaryTask stockSummaryTask) {
        super();
        this.task = stockSummaryTask;
    }

    @Override
    public int compare(final Produtos o1, final Produtos o2) {
        return o1.getProduto().compareTo(o2.getProduto());
    }
}
