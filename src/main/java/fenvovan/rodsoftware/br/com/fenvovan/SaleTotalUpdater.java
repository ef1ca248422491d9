/*
 * Runnable, posted through the loader's handler, that writes the loader's current total into
 * totalTextView as formatted currency.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SaleTotalUpdater implements Runnable {

    final SaleItemsCallback callback;

    SaleTotalUpdater(SaleItemsCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        callback.loader.totalTextView.setText(callback.loader.outer.formatCurrency(callback.loader.total));
    }
}
