/*
 * Turns the Det_Venda items of one sale into the cart list. Each item is added to details and its
 * valor_total to the running total, and a SaleTotalUpdater is posted to refresh the shown total.
 * Items whose produto contains the upper-cased search text go to filteredDetails, or all items
 * when the text is empty. The result goes to populateCartList.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class SaleItemsCallback implements ValueEventListener {

    final SaleItemsLoader loader;
    final Query query;

    SaleItemsCallback(SaleItemsLoader l, Query q) {
        loader = l;
        query = q;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        loader.details.clear();
        loader.filteredDetails.clear();
        loader.total = 0.0;
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Detalhe_Venda detalhe = snapshot.getValue(Detalhe_Venda.class);
            loader.details.add(detalhe);
            loader.total += detalhe.getValor_total();
            // Posted once per item, so the shown total steps up as items are summed; with items of
            // 10.0 and 5.5 it shows 10.0 and then 15.5.
            loader.handler.post(new SaleTotalUpdater(this));
        }
        if (loader.searchText.equals("")) {
            // This assigns the same list object, so filteredDetails and details are one list
            // afterwards.
            loader.filteredDetails = loader.details;
        }
        else {
            for (int i = 0; i < loader.details.size(); i++) {
                // Only the search text is upper-cased, so a produto stored as "CAFE" matches
                // "caf", but one stored as "Cafe" does not.
                if (((Detalhe_Venda) loader.details.get(i)).getProduto().contains(loader.searchText.toUpperCase())) {
                    loader.filteredDetails.add(loader.details.get(i));
                }
            }
        }
        loader.outer.populateCartList(loader.venda, loader.filteredDetails, loader.cartListView, loader.firstDialog, loader.secondDialog);
        // Only one read is wanted, so the listener is removed once the data is in
        query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }
}
