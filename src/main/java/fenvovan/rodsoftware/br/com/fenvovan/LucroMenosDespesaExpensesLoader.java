/*
 * Starts the expense step of the profit-minus-expenses report: it registers an ExpensesListener on
 * the user's Despesas node and holds the selected dates, the sales carried forward and the expense
 * lists that listener fills.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Works like SalesLoader but for the Despesas node. It also carries the already filtered sales on
 * to showTotals.
 */
class LucroMenosDespesaExpensesLoader implements Runnable {
    final LucroMenosDespesa activity;
    final List dates;
    final ProgressDialog dialog;
    ValueEventListener listener;
    final List sales;
    List expenses, filteredExpenses;
    Query query;

    LucroMenosDespesaExpensesLoader(LucroMenosDespesa activity, List dates, ProgressDialog dialog, List sales){
        this.activity = activity;
        this.dates = dates;
        this.dialog = dialog;
        this.sales = sales;
        expenses = new ArrayList<>();
        filteredExpenses = new ArrayList<>();
    }

    @Override
    public void run() {
        query=activity.databaseRef.child("Despesas").child(activity.currentUser.getUid());
        // The query and the returned listener are kept in fields so the pair is at hand for
        // removeEventListener, as the sales step does with its own.
        listener = query.addValueEventListener(new ExpensesListener(this));
    }
}
