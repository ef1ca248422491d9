/*
 * Starts the cart total calculation: run points dbRef at the Det_Venda node of the current user
 * and sale and registers a CartTotalListener, which fills items and total from the result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class CartTotalTask implements Runnable {
    final ConsultarCarrinho activity;
    final ProgressDialog progressDialog;
    final List items;

    /**
     * Kept as fields so CartTotalListener can detach the listener from the same reference.
     */
    Query dbRef;
    ValueEventListener listener;
    Double total;

    CartTotalTask(ConsultarCarrinho activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.items = new ArrayList();
        this.total = 0D;
    }

    @Override
    public void run() {
        dbRef = activity.databaseRef
                .child("Det_Venda")
                .child(activity.currentUser.getUid())
                .child(activity.saleUid);

        listener = dbRef.addValueEventListener(new CartTotalListener(this));
    }
}
