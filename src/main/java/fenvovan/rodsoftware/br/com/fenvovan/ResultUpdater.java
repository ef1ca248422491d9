/*
 * Refreshes the sales list, then the count and profit totals, from the owner's results; it runs on
 * the UI thread, where these views can be touched.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ResultUpdater implements Runnable{
    final LucroSobreVendasSalesSearchTask searchTask;

    ResultUpdater(LucroSobreVendasSalesSearchTask searchTask){
        this.searchTask = searchTask;
    }

    @Override
    public void run() {
        searchTask.owner.showSalesList(searchTask.owner.results);
        searchTask.owner.updateTotals(searchTask.owner.results);
    }
}
