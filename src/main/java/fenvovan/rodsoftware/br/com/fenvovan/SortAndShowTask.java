/*
 * Sorts loader.sales in place with VendasPorPeriodoSalesOrderComparator, hands the sorted list to
 * iniciarFiltroStatus, then dismisses the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import java.util.Collections;

class SortAndShowTask implements Runnable {

    final VendasPorPeriodoSalesQueryListener listener;

    SortAndShowTask(VendasPorPeriodoSalesQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Sorting first means the status filter receives the list already ordered.
        Collections.sort(listener.loader.sales, new VendasPorPeriodoSalesOrderComparator(this));
        listener.loader.outer.iniciarFiltroStatus(listener.loader.sales);
        listener.loader.dialog.dismiss();
    }
}
