/*
 * Orders installments by due date, earliest first, comparing the dd-MM-yyyy vencimento values as
 * epoch seconds through dateToSeconds; equal dates stay in arrival order since Collections.sort is
 * stable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.Comparator;

class InstallmentDueComparator implements Comparator<Parcelas> {
    final InstallmentsSearchListener listener;

    InstallmentDueComparator(InstallmentsSearchListener listener) {
        this.listener = listener;
    }

    public int compare(Parcelas p1, Parcelas p2) {

        return listener.task.outer.dateToSeconds(p1.getVencimento()).compareTo(listener.task.outer.dateToSeconds(p2.getVencimento()));
    }
}
