/*
 * Receives one per-date sales query's answer for ResumoAnualSalesLoader, appends its rows to that
 * loader's shared results and counts it in completed. The answer that brings completed to the
 * number of dates finishes the run.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SalesCallback implements ValueEventListener {
    final ResumoAnualSalesLoader loader;

    SalesCallback(ResumoAnualSalesLoader loader) {
        this.loader = loader;
    }

    // Query failed: report it and close the dialog once every date has answered
    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.resumoAnual.showAlert("Ops, um erro :(", "Ocorreu um erro ao obter as vendas do período: " + databaseError.getMessage(), "Ok!");

        // A failed date still counts toward the total; if it is the last to arrive, the dialog
        // closes but the activity is never handed the list.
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
            Cabecalho_Venda vendas = postSnapshot.getValue(Cabecalho_Venda.class);
            loader.results.add(vendas);
        }

        loader.completed++;
        loader.handler.post(new ResumoAnualSalesProgressUpdater(this));
        if (loader.completed == loader.dates.size()) {
            loader.resumoAnual.salesList.clear();
            loader.resumoAnual.salesList = loader.results;
            Log.i("AVISOS: ", "LISTA_CAB_VENDA: " + loader.resumoAnual.salesList.size());
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
            // If all 12 dates answer with no rows, results stays empty and only the alert shows;
            // one row from any date is enough to call onSalesLoaded with the full date list.
            if (loader.results.size() > 0)
                loader.resumoAnual.onSalesLoaded(loader.dates);
            else
                loader.resumoAnual.showAlert("Sem vendas!", "Não há vendas no período selecionado.", "Ok!");
        }
    }
}
