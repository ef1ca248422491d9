/*
 * Starts the sales list query for VendasRealizadas. run picks the query from the open-sales radio,
 * keeps at most the last 50 results and attaches a SalesLoadListener. The listener receives this
 * task, and with it the search text, the dialog and the three sale lists.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Administrator list query. The open-sales radio selects headers with status ABERTA, otherwise
 * headers by ordenacao. The radio is read when run() executes, not when the task is created.
 */
class VendasRealizadasLoadSalesTask implements Runnable {

    final VendasRealizadas activity;
    final String searchText;
    final ProgressDialog dialog;
    Query queryRef;
    ValueEventListener listener;
    /**
     * All three are empty at construction. The listener reaches them through this task.
     */
    List<Cabecalho_Venda> allSales, filteredSales, reversedSales;

    VendasRealizadasLoadSalesTask(VendasRealizadas activity, String searchText, ProgressDialog dialog) {
        this.activity = activity;
        this.searchText = searchText;
        this.dialog = dialog;
        allSales = new ArrayList<>();
        filteredSales = new ArrayList<>();
        reversedSales = new ArrayList<>();
    }

    @Override
    public void run() {
        queryRef = activity.openSalesRadio.isChecked() ?
                activity.databaseRef.child("Cab_Venda").child(activity.currentUser.getUid()).orderByChild("status").equalTo("ABERTA") :
                activity.databaseRef.child("Cab_Venda").child(activity.currentUser.getUid()).orderByChild("ordenacao");
        // limitToLast keeps the last 50 children in the query's order. That means the 50 highest
        // ordenacao values, or, for open sales, the last 50 ABERTA headers by key.
        queryRef = queryRef.limitToLast(50);
        // The returned listener is the one passed in. It is kept next to queryRef in fields the
        // listener can reach.
        listener = queryRef.addValueEventListener(new SalesLoadListener(this));
    }
}
