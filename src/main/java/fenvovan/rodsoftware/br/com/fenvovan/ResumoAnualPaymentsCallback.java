/*
 * Receives one date's payment rows, adds them to the loader's shared results and counts the
 * answer. The answer that completes the count hands the list to ResumoAnual and starts the
 * expenses step. Progress updates go through the loader's handler after every answer. A failed
 * query shows an alert and is still counted so the dialog can close, but only onDataChange calls
 * onPaymentsLoaded.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * One instance per date query. They share the loader's counter and results, so the last answer to
 * arrive finishes the batch.
 */
class ResumoAnualPaymentsCallback implements ValueEventListener {
    final ResumoAnualPaymentsLoader loader;

    ResumoAnualPaymentsCallback(ResumoAnualPaymentsLoader loader) {
        this.loader = loader;
    }

    // Query failed: report it and close the dialog once every date has answered
    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.resumoAnual.showAlert("Ops, um erro :(", "Ocorreu um erro ao obter os pagamentos do período: " + databaseError.getMessage(), "Ok!");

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
            // Each child is one payment row with the queried date. getValue maps its fields onto
            // Pagamentos.
            Pagamentos pagamentos = postSnapshot.getValue(Pagamentos.class);
            loader.results.add(pagamentos);
        }

        // Incremented after this date's rows are added, so the finishing answer publishes a
        // complete list.
        loader.completed++;
        loader.handler.post(new ResumoAnualPaymentsProgressUpdater(this));
        // Uses equality, so only the answer that brings the count to exactly dates.size()
        // publishes the list.
        if (loader.completed == loader.dates.size()) {
            // Empties the activity's previous list, then replaces it with the loader's list.
            loader.resumoAnual.paymentsList.clear();
            loader.resumoAnual.paymentsList = loader.results;
            Log.i("AVISOS: ", "LISTA_PAGAMENTOS: " + loader.resumoAnual.paymentsList.size());
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
            // Called even when no payment rows came back, unlike the sales flow, which alerts on
            // an empty result.
            loader.resumoAnual.onPaymentsLoaded(loader.dates);
        }
    }
}
