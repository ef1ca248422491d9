/*
 * Runs through the handler for one purchase. It passes the purchase, its first product id and the
 * query task's price, read at the moment this runs, to checkOrdersInAnalysis.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.android.billingclient.api.Purchase;

class PurchaseRetryTask implements Runnable {
    final PurchasesListener listener;
    final Purchase purchase;

    PurchaseRetryTask(PurchasesListener listener, Purchase purchase) {
        this.listener = listener;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        listener.task.usuario.checkOrdersInAnalysis(purchase, listener.task.price, (String) purchase.getProducts().get(0));
    }
}
