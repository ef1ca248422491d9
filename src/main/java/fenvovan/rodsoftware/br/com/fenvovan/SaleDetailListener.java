/*
 * Handles the answer to one Det_Venda read: appends its detail lines to the shared list, counts
 * the answer and posts a progress update, and when the last header has answered publishes the
 * lines to the activity and starts downloadProducts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SaleDetailListener implements ValueEventListener {
    final SaleDetailFetcher fetcher;

    SaleDetailListener(SaleDetailFetcher theDetail) {
        this.fetcher = theDetail;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        fetcher.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter os detalhes das vendas: " + databaseError.getMessage().toString(), "Ok!");
        // A failed read still counts, so the dialog closes once every read has answered; only
        // onDataChange starts the next stage.
        fetcher.completedCount++;
        if (fetcher.completedCount == fetcher.headers.size() && fetcher.dialog != null) {
            fetcher.dialog.dismiss();
        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        Detalhe_Venda det;

        // Percorre cada detalhe da venda
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            det = child.getValue(Detalhe_Venda.class);
            fetcher.details.add(det);

        }

        fetcher.completedCount++;

        fetcher.handler.post(new SaleDetailProgress(this));

        // Only the answer that brings the count to headers.size() publishes: the activity's old
        // list is cleared and its field then points at the shared list.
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
