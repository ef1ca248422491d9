package fenvovan.rodsoftware.br.com.fenvovan;

import java.util.Collections;

class SortAndShowTask implements Runnable {

    final SalesQueryListener listener;

    SortAndShowTask(SalesQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Sorts loader.sales in place, so processarVendas gets them in ascending getOrdenacao
        // order. The dialog closes afterwards.
        Collections.sort(listener.loader.sales, new SalesOrderComparator(this));
        listener.loader.outer.processarVendas(listener.loader.sales);
        listener.loader.dialog.dismiss();
    }
}
