/*
 * Sorts sale headers ascending by uid, in case-sensitive String order. Both uids must be non-null,
 * or compareTo throws a NullPointerException.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.Comparator;

class SaleUidComparator implements Comparator<Cabecalho_Venda>
{
    final ProdutosVendidosPeriodoSalesQueryListener listener;

    SaleUidComparator(ProdutosVendidosPeriodoSalesQueryListener salesQueryListener)
    {
        this.listener = salesQueryListener;
    }

    @Override
    public int compare(Cabecalho_Venda cv1, Cabecalho_Venda cv2)
    {
        return cv1.getUid().compareTo(cv2.getUid());
    }
}
