package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * One instance per date query, all sharing one fetcher. The final reply closes the progress
 * dialog.
 */
class SalesHeaderListener implements i_2 {
    final SalesHeaderFetcher fetcher;

    SalesHeaderListener(SalesHeaderFetcher theHeaders) {
        this.fetcher = theHeaders;
    }

    @Override
    public void a(a_2 databaseError) {
        fetcher.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter as vendas do período: " + databaseError.g().toString(), "Ok!");
        fetcher.completedCount++;
        if (fetcher.completedCount == fetcher.dates.size() && fetcher.dialog != null) {
            fetcher.dialog.dismiss();
        }

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        Cabecalho_Venda cab;
        for (DataSnapshot child : dataSnapshot.d()) {
            cab = child.i(Cabecalho_Venda.class);
            fetcher.headers.add(cab);
        }

        fetcher.completedCount++;
        fetcher.handler.post(new SalesHeaderProgress(this));

        // True only for the last reply, so the next stage starts once, with headers from every
        // date.
        if (fetcher.completedCount == fetcher.dates.size()) {

            fetcher.activity.salesHeaders.clear();
            fetcher.activity.salesHeaders = fetcher.headers;

            if (fetcher.dialog != null) {
                fetcher.dialog.dismiss();
            }

            // With no headers, the chain stops here with a message instead of downloading details.
            if (fetcher.activity.salesHeaders.size() > 0) {
                fetcher.activity.downloadSaleDetails(fetcher.activity.salesHeaders);
            } else {
                fetcher.activity.showMessageDialog("Sem vendas!", "Não há vendas no período selecionado.", "Ok!");
            }

        }

    }

}
