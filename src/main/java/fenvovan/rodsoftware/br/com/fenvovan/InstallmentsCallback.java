/*
 * Receives the answer to one per-date installments query issued by InstallmentsLoader and merges
 * it into that loader's shared results and completed count. The answer that makes completed equal
 * the number of dates finishes the run.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class InstallmentsCallback implements ValueEventListener {
    final InstallmentsLoader loader;

    InstallmentsCallback(InstallmentsLoader loader) {
        this.loader = loader;
    }

    // Query failed: report it and close the dialog once every date has answered
    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.resumoAnual.showAlert("Ops, um erro :(", "Ocorreu um erro ao obter as parcelas do período: " + databaseError.getMessage(), "Ok!");
        // Failed queries still count; otherwise completed could never reach dates.size() and the
        // dialog would stay open.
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
            Parcelas parcelas = postSnapshot.getValue(Parcelas.class);
            loader.results.add(parcelas);
        }

        loader.completed++;
        loader.handler.post(new InstallmentsProgressUpdater(this));
        // Whichever answer arrives last decides the outcome: with 12 dates, if one fails but a
        // success arrives last, onInstallmentsLoaded runs with the other 11 dates' rows; if the
        // failure is last, it is not called.
        if (loader.completed == loader.dates.size()) {
            loader.resumoAnual.installmentsList.clear();
            loader.resumoAnual.installmentsList = loader.results;
            Log.i("AVISOS: ", "LISTA_PARCELAS: " + loader.resumoAnual.installmentsList.size());
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
            loader.resumoAnual.onInstallmentsLoaded();
        }
    }
}
