/*
 * Sorts loader.sales in place by ascending ordenacao with SalesOrderComparatorFallback, hands the
 * list to iniciarFiltroStatus, then dismisses the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import java.util.Collections;

class SortAndShowTaskFallback implements Runnable {

    final VendasPorPeriodoSalesQueryListener listener;

    SortAndShowTaskFallback(VendasPorPeriodoSalesQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Sorting first means the status filter receives the list already ordered.
        Collections.sort(listener.loader.sales, new SalesOrderComparatorFallback(this));
        listener.loader.outer.iniciarFiltroStatus(listener.loader.sales);
        listener.loader.dialog.dismiss();
    }
}
