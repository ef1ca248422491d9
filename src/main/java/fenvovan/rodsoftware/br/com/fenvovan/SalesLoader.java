package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state LucroMenosDespesaSalesListener reads: the date range, the fetched and filtered sales, the dialog
 * to close, and the query and listener.
 */
class SalesLoader implements Runnable {
    final LucroMenosDespesa activity;
    final List dates;
    List sales, filteredSales;
    final ProgressDialog dialog;
    ValueEventListener listener;
    Query query;

    SalesLoader(LucroMenosDespesa activity, List dates, ProgressDialog dialog){
        this.activity = activity;
        this.dates = dates;
        this.dialog = dialog;
        sales = new ArrayList<>();
        filteredSales = new ArrayList<>();
    }

    @Override
    public void run() {
        // Reads the Cab_Venda node under a child taken from the current user.
        query = activity.databaseRef.child("Cab_Venda").child(activity.currentUser.getUid());
        listener = query.addValueEventListener(new LucroMenosDespesaSalesListener(this));
    }
}
