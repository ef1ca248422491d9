/*
 * Orders Cabecalho_Venda headers by their ordenacao value for SortAndShowTask, through the raw
 * Comparator interface.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.Comparator;

class VendasPorPeriodoSalesOrderComparator implements Comparator {

    final SortAndShowTask task;

    VendasPorPeriodoSalesOrderComparator(SortAndShowTask task) {
        this.task = task;
    }

    /**
     * Sorts ascending by getOrdenacao. For values 3 and 7 the result is -4, so the sale with 3
     * comes first.
     */
    public int compareSales(Cabecalho_Venda lhs, Cabecalho_Venda rhs) {
        return lhs.getOrdenacao() - rhs.getOrdenacao();
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator receives Object, so both arguments are cast. An element that is not a
        // Cabecalho_Venda throws ClassCastException.
        return compareSales((Cabecalho_Venda) o1, (Cabecalho_Venda) o2);
    }
}
