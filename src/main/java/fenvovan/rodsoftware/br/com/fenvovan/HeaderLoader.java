/*
 * Runnable that builds the query Cab_Venda/<user uid>/<sale uid> and attaches a HeaderListener to
 * it. It keeps the query and the listener in fields so the listener can later detach itself. It
 * relies on the activity's databaseRef and currentUser already being set.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class HeaderLoader implements Runnable {
    final AplicarDescontoVenda activity;
    final String saleUid;
    final ProgressDialog dialog;
    Query queryRef;
    ValueEventListener listener;
    HeaderLoader(AplicarDescontoVenda activity, String saleUid, ProgressDialog dialog) {
        this.activity = activity;
        this.saleUid = saleUid;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        queryRef = activity.databaseRef.child("Cab_Venda").child(activity.currentUser.getUid()).child(saleUid);
        listener = queryRef.addValueEventListener(new HeaderListener(this));
    }
}
