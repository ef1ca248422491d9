/*
 * Carries the state of one expense lookup: run subscribes to the signed-in user's node under
 * Despesas. ExpenseLoadListener fills the two lists, reads dates and dialog, and uses query and
 * listener to unregister.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class ExpenseLoader implements Runnable {
    Query query;
    ValueEventListener listener;
    final List dates;
    final ProgressDialog dialog;
    final PgtosXDespesas activity;
    List allExpenses, periodExpenses;

    ExpenseLoader(PgtosXDespesas activity, List dates, ProgressDialog pgbarDespesas) {
        this.activity = activity;
        this.dates = dates;
        this.dialog = pgbarDespesas;
        allExpenses = new ArrayList();
        periodExpenses = new ArrayList();
    }

    @Override
    public void run() {
        query = activity.databaseRootRef.child("Despesas").child(activity.currentUser.getUid());
        // This only registers the listener; results arrive later through it, so the worker thread
        // ends at once.
        listener = query.addValueEventListener(new ExpenseLoadListener(this));
    }
}
