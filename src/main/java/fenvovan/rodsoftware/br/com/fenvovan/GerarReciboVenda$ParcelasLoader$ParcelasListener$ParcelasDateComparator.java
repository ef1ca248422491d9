package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.Comparator;

class GerarReciboVenda$ParcelasLoader$ParcelasListener$ParcelasDateComparator implements Comparator<Parcelas> {
    final GerarReciboVenda$ParcelasLoader$ParcelasListener listener;

    GerarReciboVenda$ParcelasLoader$ParcelasListener$ParcelasDateComparator(GerarReciboVenda$ParcelasLoader$ParcelasListener listener) {
        this.listener = listener;
    }

    @Override
    public int compare(Parcelas o1, Parcelas o2) {
        // Compares due dates as epoch seconds at 00:00:00. Long.compareTo avoids the overflow a
        // subtraction could hit. Ties keep snapshot order because Collections.sort is stable.
        return Long.valueOf(listener.loader.activity.toEpochSeconds(o1.getVencimento(), "00:00:00")).compareTo(Long.valueOf(listener.loader.activity.toEpochSeconds(o2.getVencimento(), "00:00:00")));
    }
}
