/*
 * Runnable that recomputes the screen's totals, passing the outer screen's salesList, detailList
 * and itemList to updateTotals through the callback's loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PaymentsRefresher implements Runnable {

    final VendasPorClientePaymentsCallback callback;

    PaymentsRefresher(VendasPorClientePaymentsCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        callback.loader.outer.updateTotals(callback.loader.outer.salesList, callback.loader.outer.detailList, callback.loader.outer.itemList);
    }
}
