/*
 * Handles the answer to one date's sales query for the profit report, with every instance sharing
 * one SalesDownloader. Each answer appends the sales that pass the checked radio to
 * downloader.results, adds one to processed and posts a progress message. The answer that brings
 * processed to dates.size() publishes the list and closes the dialog. Since completion is counted
 * rather than ordered, results hold sales in the order the answers arrive, not in date order.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * One instance is created per date. Every answer, failed or not, increments processed, so
 * processed reaches dates.size() once, when every day has answered.
 */
class LucroVendasNovoSalesListener implements ValueEventListener {
    final SalesDownloader downloader;

    LucroVendasNovoSalesListener(SalesDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Runs once per failed day, so several failed days show several messages.
        downloader.activity.showMessage(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista das vendas do período:\n\n" + databaseError.getMessage(),
                "Ok!"
        );

        // A failed day still counts, otherwise the progress dialog would never close.
        downloader.processed++;

        if (downloader.processed == downloader.dates.size()) {
            if (downloader.progressDialog != null) {
                downloader.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        final SalesDownloader currentDownloader = downloader;
        // Each child is deserialized with getValue for the status test and again for the add,
        // giving a separate object each time.
        for (DataSnapshot venda : dataSnapshot.getChildren()) {
            // The filter is read when each answer arrives, so changing the radio during a download
            // affects the days that have not answered yet.
            if (currentDownloader.activity.radLucVend_Todos.isChecked()) {
                currentDownloader.results.add(venda.getValue(Cabecalho_Venda.class));
                continue;
            }

            // The status branches are chained with else if, so only the first checked status radio
            // is tested; a sale whose status differs from it is skipped.
            if (currentDownloader.activity.radLucVend_Pago.isChecked()) {
                if (venda.getValue(Cabecalho_Venda.class).getStatus().equals("PAGO")) {
                    currentDownloader.results.add(venda.getValue(Cabecalho_Venda.class));
                    continue;
                }
            } else if (currentDownloader.activity.radLucVend_Pend.isChecked()) {
                if (venda.getValue(Cabecalho_Venda.class).getStatus().equals("PENDENTE")) {
                    currentDownloader.results.add(venda.getValue(Cabecalho_Venda.class));
                    continue;
                }
            } else if (currentDownloader.activity.radLucVend_Parc.isChecked()) {
                if (venda.getValue(Cabecalho_Venda.class)
                        .getStatus()
                        .equals("PARCELADO")) {
                    currentDownloader.results.add(venda.getValue(Cabecalho_Venda.class));
                }
            }
        }

        // Counted after the day's sales are added, so reaching dates.size() means results already
        // holds every successful day.
        currentDownloader.processed++;

        currentDownloader.handler.post(new LucroVendasNovoProgressUpdater(this));

        // Only the final answer publishes the results. If that final answer is an error,
        // onCancelled handles it and showSales is not called. lstCabVenda becomes the results
        // object itself, so the sort in showSales also orders the report.
        if (currentDownloader.processed == currentDownloader.dates.size()) {
            Log.i("AVISOS", "Lista_Cab_Venda: " + currentDownloader.results.size());
            // clear empties the activity's previous list object before the reference is swapped;
            // results itself is not cleared.
            currentDownloader.activity.lstCabVenda.clear();
            currentDownloader.activity.lstCabVenda = currentDownloader.results;

            if (currentDownloader.progressDialog != null) {
                currentDownloader.progressDialog.dismiss();
            }

            currentDownloader.activity.showSales(currentDownloader.results);
        }
    }
}
