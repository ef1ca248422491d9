package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import h3.a_2;
import h3.i_2;

/**
 * One instance per date query. All instances share the loader's counter and result list, so
 * completion means the counter has reached the number of dates.
 */
class SalesCallback implements i_2 {
    final SalesLoader loader;

    SalesCallback(SalesLoader loader) {
        this.loader = loader;
    }

    // Query failed: report it and close the dialog once every date has answered
    @Override
    public void a(a_2 databaseError) {
        loader.resumoAnual.showAlert("Ops, um erro :(", "Ocorreu um erro ao obter as vendas do período: " + databaseError.g(), "Ok!");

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
            Cabecalho_Venda vendas = postSnapshot.i(Cabecalho_Venda.class);
            loader.results.add(vendas);
        }

        // Counted only after this date's rows are added, so the answer that finishes the count
        // sees every collected row.
        loader.completed++;
        loader.handler.post(new SalesProgressUpdater(this));
        if (loader.completed == loader.dates.size()) {
            // Empties the activity's previous list, then points the activity at the loader's list.
            loader.resumoAnual.salesList.clear();
            loader.resumoAnual.salesList = loader.results;
            Log.i("AVISOS: ", "LISTA_CAB_VENDA: " + loader.resumoAnual.salesList.size());
            if (loader.dialog != null) {
                loader.dialog.dismiss();
            }
            // Zero rows across all dates shows an alert instead of calling onSalesLoaded.
            if (loader.results.size() > 0)
                loader.resumoAnual.onSalesLoaded(loader.dates);
            else
                loader.resumoAnual.showAlert("Sem vendas!", "Não há vendas no período selecionado.", "Ok!");
        }
    }
}
