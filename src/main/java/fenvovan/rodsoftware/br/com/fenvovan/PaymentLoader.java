/*
 * Carries the state of one payment lookup: run subscribes to the signed-in user's node under
 * Pagamentos. PaymentLoadListener fills the lists, reads dates and dialog, and uses query and
 * listener to unregister.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class PaymentLoader implements Runnable {
    Query query;
    ValueEventListener listener;
    final List dates;
    final ProgressDialog dialog;
    final PgtosXDespesas activity;
    List allPayments, periodPayments;
    Double total;

    PaymentLoader(PgtosXDespesas activity, List dates, ProgressDialog dialog) {
        this.activity = activity;
        this.dates = dates;
        this.dialog = dialog;
        allPayments = new ArrayList();
        periodPayments = new ArrayList();
        total = 0.0;
    }

    @Override
    public void run() {
        query = activity.databaseRootRef.child("Pagamentos").child(activity.currentUser.getUid());
        // The returned listener is stored so PaymentLoadListener can remove this same registration
        // after its first reply or a cancel.
        listener = query.addValueEventListener(new PaymentLoadListener(this));
    }
}
