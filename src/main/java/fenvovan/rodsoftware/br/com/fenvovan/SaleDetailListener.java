package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

class SaleDetailListener implements i_2 {
    final SaleDetailFetcher fetcher;

    SaleDetailListener(SaleDetailFetcher theDetail) {
        this.fetcher = theDetail;
    }

    @Override
    public void a(a_2 databaseError) {
        fetcher.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter os detalhes das vendas: " + databaseError.g().toString(), "Ok!");
        fetcher.completedCount++;
        if (fetcher.completedCount == fetcher.headers.size() && fetcher.dialog != null) {
            fetcher.dialog.dismiss();
        }

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        Detalhe_Venda det;

        // Percorre cada detalhe da venda
        for (DataSnapshot child : dataSnapshot.d()) {
            det = child.i(Detalhe_Venda.class);
            fetcher.details.add(det);

        }

        fetcher.completedCount++;

        fetcher.handler.post(new SaleDetailProgress(this));

        // Only after every header has replied does the collected list replace saleDetails and the
        // product download begin.
        if (fetcher.completedCount == fetcher.headers.size()) {

            fetcher.activity.saleDetails.clear();
            fetcher.activity.saleDetails = fetcher.details;

            if (fetcher.dialog != null) {
                fetcher.dialog.dismiss();
            }

            fetcher.activity.downloadProducts();

        }

    }

}
