/*
 * Starts an asynchronous Play Billing query for the user's subscription purchases and passes the
 * results to PurchasesListener, which uses this task's handler, dialog and price.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.QueryPurchasesParams;

class SubscriptionsQueryTask implements Runnable {
    final PerfilUsuario usuario;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Shared price: starts at 0.0 and is overwritten by the listener for each recognized product
     * id.
     */
    Double price;

    SubscriptionsQueryTask(PerfilUsuario usuario, Handler handler, ProgressDialog dialog) {
        this.usuario = usuario;
        this.handler = handler;
        this.dialog = dialog;
        this.price = 0.0;
    }

    @Override
    public void run() {
        Log.i("AVISOS", "Entrou em: Lista_Itens_Comprados()...");
        usuario.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesListener(this));
    }
}
