package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import h3.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a listener on the current user's "Pagamentos" node. It holds the state that
 * PaymentLoadListener fills and reads.
 */
class PaymentLoader implements Runnable {
    Query query;
    i_2 listener;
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
        query = activity.databaseRootRef.G("Pagamentos").G(activity.currentUser.N());
        // The returned listener is kept so the callbacks can pass it back to the query afterwards.
        listener = query.c(new PaymentLoadListener(this));
    }
}
