/*
 * Loads the items of one sale for the cart list. run builds a query on Det_Venda under the
 * signed-in user's uid and the activity's saleUid, sorted by produto, and attaches a
 * CartItemsListener that fills allItems, filters matchingItems by searchText and shows the result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class CartItemsTask implements Runnable {
    final ConsultarCarrinho activity;
    final String searchText;
    final ProgressDialog progressDialog;
    final List allItems;

    ValueEventListener listener;
    List matchingItems;

    CartItemsTask(ConsultarCarrinho activity, String searchText,
                  ProgressDialog progressDialog) {
        this.activity = activity;
        this.searchText = searchText;
        this.progressDialog = progressDialog;
        this.allItems = new ArrayList();
        this.matchingItems = new ArrayList();
    }

    @Override
    public void run() {
        Query dbRef = activity.databaseRef
                .child("Det_Venda")
                .child(activity.currentUser.getUid())
                .child(activity.saleUid)
                .orderByChild("produto");

        // The returned listener is stored so CartItemsListener can detach it after the first
        // delivery.
        listener = dbRef.addValueEventListener(new CartItemsListener(this, dbRef));
    }
}
