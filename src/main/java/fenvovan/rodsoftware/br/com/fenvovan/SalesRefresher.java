/*
 * Runnable posted once all sales answers are in; it hands fetchedSales to the activity's employee
 * filter, which starts the payments step.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesRefresher implements Runnable {

    final SalesQueryCallback callback;

    SalesRefresher(SalesQueryCallback salesQuerryCallback) {

        this.callback = salesQuerryCallback;

    }

    @Override
    public void run() {

        callback.loader.outer.filterSalesBySelectedEmployee(callback.loader.fetchedSales);

    }
}
