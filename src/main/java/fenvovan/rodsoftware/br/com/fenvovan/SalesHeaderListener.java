/*
 * Handles one day's query result: appends the headers found to the shared list, counts the answer
 * and posts progress, and when every day has answered publishes the headers to the activity and
 * either starts the detail stage or reports that the period had no sales.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SalesHeaderListener implements ValueEventListener {
    final SalesHeaderFetcher fetcher;

    SalesHeaderListener(SalesHeaderFetcher theHeaders) {
        this.fetcher = theHeaders;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        fetcher.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter as vendas do período: " + databaseError.getMessage().toString(), "Ok!");
        // Failures count too so the dialog can still close, but only onDataChange moves the chain
        // forward.
        fetcher.completedCount++;
        if (fetcher.completedCount == fetcher.dates.size() && fetcher.dialog != null) {
            fetcher.dialog.dismiss();
        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        Cabecalho_Venda cab;
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            cab = child.getValue(Cabecalho_Venda.class);
            fetcher.headers.add(cab);
        }

        fetcher.completedCount++;
        fetcher.handler.post(new SalesHeaderProgress(this));

        // Completion is detected by counting answers, which arrive asynchronously, so the headers
        // follow the order of the answers, not of the days.
        if (fetcher.completedCount == fetcher.dates.size()) {

            fetcher.activity.salesHeaders.clear();
            fetcher.activity.salesHeaders = fetcher.headers;

            if (fetcher.dialog != null) {
                fetcher.dialog.dismiss();
            }

            // With no headers the search ends with a message instead of starting an empty detail
            // stage.
            if (fetcher.activity.salesHeaders.size() > 0) {
                fetcher.activity.downloadSaleDetails(fetcher.activity.salesHeaders);
            } else {
                fetcher.activity.showMessageDialog("Sem vendas!", "Não há vendas no período selecionado.", "Ok!");
            }

        }

    }

}
