/*
 * Handles the list of subscription purchases returned by the Play Billing query. For each purchase
 * it confirms the ones that are purchased but not yet acknowledged and sets the query task's
 * shared price from the first product id. It then posts a PurchaseRetryTask so the order check
 * goes through the handler. After the loop it posts the dialog dismissal.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;

class PurchasesListener implements PurchasesResponseListener {
    final SubscriptionsQueryTask task;

    PurchasesListener(SubscriptionsQueryTask task) {
        this.task = task;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult d, List list) {
        Log.i("AVISOS", "lista dos itens comprados (queryPurchasesAsync): >>>>> " + list.size());

        for (Purchase purchase : (List<Purchase>) list) {
            Log.i("AVISOS", "--------------------------");
            Log.i("AVISOS", "Produto: " + purchase.getProducts().get(0));

            // purchase state 1 = purchased
            if (!purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
                task.usuario.confirmPurchase(purchase);
            }

            // Maps known product ids to prices, for example trimestral_mp sets 35.00; an unknown
            // id leaves the price of the previous purchase, or 0.0 if there was none.
            if (purchase.getProducts().get(0).equals("mensal_mp")) {
                task.price = 12.99;
            } else if (purchase.getProducts().get(0).equals("mensal_03_2019")) {
                task.price = 24.90;
            } else if (purchase.getProducts().get(0).equals("trimestral_mp")) {
                task.price = 35.00;
            } else if (purchase.getProducts().get(0).equals("trimestral_03_2019")) {
                task.price = 67.00;
            } else if (purchase.getProducts().get(0).equals("semestral_mp_01")) {
                task.price = 62.00;
            } else if (purchase.getProducts().get(0).equals("semestral_03_2019")) {
                task.price = 119.00;
            } else if (purchase.getProducts().get(0).equals("anual_mp")) {
                task.price = 77.90;
            } else if (purchase.getProducts().get(0).equals("anual_03_2019")) {
                task.price = 179.00;
            }

            task.handler.post(new PurchaseRetryTask(this, purchase));
        }

        // Posted after every retry task, so it is queued behind them; with an empty list the
        // dialog closes right away.
        task.handler.post(new DismissDialogTask(this));
    }
}
