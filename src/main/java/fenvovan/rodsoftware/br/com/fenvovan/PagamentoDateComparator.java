/*
 * Orders Pagamentos records by the epoch seconds that the receipt screen derives from each
 * record's date and hour, reaching that screen through the listener's loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.Comparator;

class PagamentoDateComparator implements Comparator {

    final PagamentosListener listener;

    PagamentoDateComparator(PagamentosListener listener) {

        this.listener = listener;

    }

    // *******************************************************************************************
    // Ordena por data e hora
    // *******************************************************************************************
    public int compareByDate(Pagamentos left, Pagamentos right) {

        // Comparing the two Long values instead of subtracting them cannot overflow, and gives
        // ascending order, so earlier payments sort first.
        return Long.valueOf(
                listener.loader.venda.toEpochSeconds(left.getData(), left.getHora()))
                .compareTo(
                        Long.valueOf(listener.loader.venda.toEpochSeconds(right.getData(), right.getHora())
                        ));
    }

    @Override
    public int compare(Object left, Object right) {
        // The raw Comparator receives Objects, so any element that is not a Pagamentos throws
        // ClassCastException here.
        return compareByDate((Pagamentos) left, (Pagamentos) right);
    }

}
