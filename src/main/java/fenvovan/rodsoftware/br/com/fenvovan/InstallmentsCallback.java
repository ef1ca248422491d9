package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import h3.a_2;
import h3.i_2;

/**
 * One instance per due-date query. They share the loader's counter and results, so the last answer
 * to arrive finishes the batch.
 */
class InstallmentsCallback implements i_2 {
    final InstallmentsLoader loader;

    InstallmentsCallback(InstallmentsLoader loader) {
        this.loader = loader;
    }

    // Query failed: report it and close the dialog once every date has answered
    @Override
    public void a(a_2 databaseError) {
        loader.resumoAnual.showAlert("Ops, um erro :(", "Ocorreu um erro ao obter as parcelas do período: " + databaseError.g(), "Ok!");
        loader.completed++;
        if (loader.completed == loader.dates.size()) {
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
        }
    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot) {

        for (com.google.firebase.database.a_2 postSnapshot : dataSnapshot.d()) {
            Parcelas parcelas = postSnapshot.i(Parcelas.class);
            loader.results.add(parcelas);
        }

        // Incremented after this date's rows are added, so the finishing answer publishes a
        // complete list.
        loader.completed++;
        loader.handler.post(new InstallmentsProgressUpdater(this));
        if (loader.completed == loader.dates.size()) {
            // Empties the activity's previous list, then replaces it with the loader's list.
            loader.resumoAnual.installmentsList.clear();
            loader.resumoAnual.installmentsList = loader.results;
            Log.i("AVISOS: ", "LISTA_PARCELAS: " + loader.resumoAnual.installmentsList.size());
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
            // Takes no dates and runs even when no installment rows came back.
            loader.resumoAnual.onInstallmentsLoaded();
        }
    }
}
