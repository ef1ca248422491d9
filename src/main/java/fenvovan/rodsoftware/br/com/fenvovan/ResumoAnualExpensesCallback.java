/*
 * Receives one date's expense rows, appends them to the loader's shared results and counts the
 * answer. On the last answer it hands the whole list to ResumoAnual and starts the installments
 * step. After each answer a progress update is posted through the loader's handler. A failed query
 * shows an alert and still counts toward the total, so the dialog can close. Only onDataChange
 * moves the chain on to onExpensesLoaded.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * One instance per date query. They share the loader's counter and results, so the last answer to
 * arrive finishes the batch.
 */
class ResumoAnualExpensesCallback implements ValueEventListener {
    final ResumoAnualExpensesLoader loader;

    ResumoAnualExpensesCallback(ResumoAnualExpensesLoader loader) {
        this.loader = loader;
    }

    // Query failed: report it and close the dialog once every date has answered
    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.resumoAnual.showAlert("Ops, um erro :(", "Ocorreu um erro ao obter as despesas do período: " + databaseError.getMessage(), "Ok!");

        loader.completed++;
        if (loader.completed == loader.dates.size()) {
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

        for (com.google.firebase.database.DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            // Each child is one expense row whose data equals the queried date. getValue maps its
            // fields onto Despesas.
            Despesas despesas = postSnapshot.getValue(Despesas.class);
            loader.results.add(despesas);
        }

        // Incremented after this date's rows are added, so the finishing answer publishes a
        // complete list.
        loader.completed++;
        loader.handler.post(new ResumoAnualExpensesProgressUpdater(this));

        // Uses equality, so only the answer that brings the count to exactly dates.size() runs
        // this block.
        if (loader.completed == loader.dates.size()) {
            // Empties the activity's previous list, then replaces it with the loader's list.
            loader.resumoAnual.expensesList.clear();
            loader.resumoAnual.expensesList = loader.results;
            Log.i("AVISOS: ", "LISTA_DESPESAS: " + loader.resumoAnual.expensesList.size());
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
            // Called even when no expense rows came back, unlike the sales flow, which alerts on
            // an empty result.
            loader.resumoAnual.onExpensesLoaded(loader.dates);
        }
    }
}
