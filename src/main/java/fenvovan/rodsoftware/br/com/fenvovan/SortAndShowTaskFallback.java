package fenvovan.rodsoftware.br.com.fenvovan;

import java.util.Collections;

class SortAndShowTaskFallback implements Runnable {

    final SalesQueryListener listener;

    SortAndShowTaskFallback(SalesQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Posted when the last result was an error. sales still holds whatever the other dates
        // returned.
        Collections.sort(listener.loader.sales, new SalesOrderComparatorFallback(this));
        listener.loader.outer.processarVendas(listener.loader.sales);
        listener.loader.dialog.dismiss();
    }
}
