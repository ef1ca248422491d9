/*
 * Orders Cabecalho_Venda objects in ascending getOrdenacao order, as the raw Comparator used by
 * SortAndShowTaskFallback's sort.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.Comparator;

class SalesOrderComparatorFallback implements Comparator {

    final SortAndShowTaskFallback task;

    SalesOrderComparatorFallback(SortAndShowTaskFallback task) {
        this.task = task;
    }

    /**
     * The sign of the difference decides the order: ordenacao 3 against 7 gives -4, so lhs sorts
     * first, and equal values give 0.
     */
    public int compareSales(Cabecalho_Venda lhs, Cabecalho_Venda rhs) {
        return lhs.getOrdenacao() - rhs.getOrdenacao();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareSales((Cabecalho_Venda) o1, (Cabecalho_Venda) o2);
    }
}
