/*
 * Orders payments by their dd-MM-yyyy data, earliest first, through dateToSeconds; same-day
 * payments compare equal, so Collections.sort keeps their arrival order.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.Comparator;

class PaymentDateComparator implements Comparator<Pagamentos> {
    final PaymentsSearchListener listener;

    PaymentDateComparator(PaymentsSearchListener listener) {
        this.listener = listener;
    }

    public int compare(Pagamentos p1, Pagamentos p2) {

        return listener.task.outer.dateToSeconds(p1.getData()).compareTo(listener.task.outer.dateToSeconds(p2.getData()));
    }
}
