package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.Comparator;

/**
 * Organize sales in descending order by their ordering value
 */
class SalesOrderComparator implements Comparator {
    /**
     * The listener class that orders the list of sales
     */
    final ResumoGeralSalesListener listener;

      /**
     * Create a new comparator of sales based on listener passed 
     * @param listener The parent listener intance
     */
    SalesOrderComparator(final ResumoGeralSalesListener listener)
    {
        this.listener = listener;
    }

    /**
     * Compare sales orders based on sort 
     * @param venda A sale to compare
     * @param venda2 A sale to compare
     * @return The sort value between two sales
     */
    public int compareByOrdering(Cabecalho_Venda venda, Cabecalho_Venda venda2) {
        // descending order
        return venda2.getOrdenacao() - venda.getOrdenacao();
    }

    /**
     * Casts both arguments to Cabecalho_Venda and puts the higher getOrdenacao value first.
     * Example: values 1, 5, 3 sort as 5, 3, 1.
     */
    @Override
    public int compare(final Object s1, final Object s2)
    {
        Cabecalho_Venda c1 = (Cabecalho_Venda) s1;
        Cabecalho_Venda c2 = (Cabecalho_Venda) s2;
        return this.compareByOrdering(c1, c2);
    }
}
