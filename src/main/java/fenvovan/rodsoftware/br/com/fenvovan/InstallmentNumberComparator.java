package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.Comparator;

/**
 * Organize installments in descending order by installment number
 */
class InstallmentNumberComparator implements Comparator {

    /**
     * The listener class to order list of installments
     * by number
     */
    final InstallmentListener listener;

    /**
     * Create a new comparator of saleINstallments based on listener passed
     * @param listener The parent listener intance
     */
    InstallmentNumberComparator(final InstallmentListener listener)
    {
        this.listener = listener;
    }

    /**
     * Compare installments orders based on sort option
     * @param parcelas A installment to compare
     * @param parcelas2 A installment to compare
     * @return The sort value between two installments
     */
    public int compareByNumber(Parcelas parcelas, Parcelas parcelas2) {
        // descending order
        return parcelas2.getNum_parcela() - parcelas.getNum_parcela();
    }

    /**
     * Casts both arguments to Parcelas and puts the highest installment number first. Example:
     * numbers 1, 3, 2 sort as 3, 2, 1.
     */
    @Override
    public int compare(final Object s1, final Object s2)
    {
        Parcelas c1 = (Parcelas) s1;
        Parcelas c2 = (Parcelas) s2;
        return this.compareByNumber(c1, c2);
    }
}
