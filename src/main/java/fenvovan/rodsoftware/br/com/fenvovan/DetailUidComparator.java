/*
 * Sorts sale details ascending by uid, in case-sensitive String order. Both uids must be non-null
 * or compare throws. DetailQueryListener uses it on the collected details.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.util.Comparator;

class DetailUidComparator implements Comparator<Detalhe_Venda>
{
    final DetailQueryListener listener;

    DetailUidComparator(DetailQueryListener detailQueryListener)
    {
        this.listener = detailQueryListener;
    }

    @Override
    public int compare(Detalhe_Venda sd1, Detalhe_Venda sd2) {
        return sd1.getUid().compareTo(sd2.getUid());
    }
}
