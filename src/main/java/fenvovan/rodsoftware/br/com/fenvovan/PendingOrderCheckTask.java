/*
 * Checks whether an order for this purchase has already been submitted before sending a new one.
 * It reads the user's Contratar_GP records whose order_id equals the purchase's order id.
 * PendingOrdersListener uses the fields here to decide, keeping the records it reads in
 * pendingOrders and the result in duplicateFound.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

class PendingOrderCheckTask implements Runnable {
    final PerfilUsuario usuario;
    final Purchase purchase;
    final ProgressDialog dialog;
    final Double price;
    final String plan;
    /**
     * Set by the listener when a matching record is under analysis or flagged DUPLA_CONTA.
     */
    boolean duplicateFound;
    String orderId;
    List pendingOrders;

    PendingOrderCheckTask(PerfilUsuario usuario, Purchase purchase, ProgressDialog dialog, Double price, String plan) {
        this.usuario = usuario;
        this.purchase = purchase;
        this.dialog = dialog;
        this.price = price;
        this.plan = plan;
        this.duplicateFound = false;
        // Replaced with purchase.getOrderId() in run() before the lookup.
        this.orderId = "";
        this.pendingOrders = new ArrayList();
    }

    @Override
    public void run() {
        Log.i("AVISOS", "Verificando os pedidos em análise...");
        orderId = purchase.getOrderId();
        Log.i("AVISOS", "GPA: " + orderId);
        usuario.database2.getRoot().child("Contratar_GP").child(usuario.auth2.getUid()).orderByChild("order_id").equalTo(orderId).addListenerForSingleValueEvent(new PendingOrdersListener(this));
    }
}
