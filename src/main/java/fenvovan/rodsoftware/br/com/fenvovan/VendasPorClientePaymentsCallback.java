/*
 * Per-sale payment reply for VendasPorCliente, the stage after installments. All instances share
 * one loader's payments list and completedCount. Each success posts a progress update. The success
 * that completes the count sets the screen's itemList to the combined list, closes the dialog and
 * posts PaymentsRefresher.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

/**
 * Adds the payments of one sale to the loader's shared list.
 */
class VendasPorClientePaymentsCallback implements ValueEventListener {

    final VendasPorClientePaymentsLoader loader;

    VendasPorClientePaymentsCallback(VendasPorClientePaymentsLoader l) {
        loader = l;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de pagamentos da venda:\n\n" + databaseError.getMessage(),
                "Ok!");
        // A failed query still counts as answered so the dialog can close. Only a successful last
        // answer refreshes the totals.
        loader.completedCount++;
        if (loader.completedCount == loader.saleHeaders.size()) {
            if (loader.progressDialog != null) {
                loader.progressDialog.dismiss();
            }
        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            // Every child maps to one Pagamentos. Payments of all sales collect in the loader's
            // single list in the order the replies arrive, not in header order.
            loader.payments.add(snapshot.getValue(Pagamentos.class));
        }
        loader.completedCount++;
        loader.handler.post(new VendasPorClientePaymentsProgressUpdater(this));
        // One query runs per sale; the last one to answer refreshes the totals
        if (loader.completedCount == loader.saleHeaders.size()) {
            // Clearing touches only the list that itemList referred to before. After the
            // reassignment both names share the loader's list, so later edits to either show in
            // both.
            loader.outer.itemList.clear();
            // itemList becomes the same object as the loader's payments list.
            loader.outer.itemList = loader.payments;
            if (loader.progressDialog != null) {
                loader.progressDialog.dismiss();
            }
            // The totals refresh runs on the handler after salesList, detailList and itemList are
            // all in place.
            loader.handler.post(new PaymentsRefresher(this));
        }
    }
}
