/*
 * Answers the cart-items query of LoadCartItemsTask. On data it rebuilds cartItems from the
 * snapshot's Detalhe_Venda records, sums their valor_total into cartTotal and builds filteredItems
 * from searchText. It hands the result to showSaleItems, then detaches itself and closes the
 * progress dialog. On error it only detaches and closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendasRealizadasCartItemsListener implements ValueEventListener {

    final LoadCartItemsTask owner;
    final Query query;

    VendasRealizadasCartItemsListener(LoadCartItemsTask ref, Query query) {
        this.owner = ref;
        this.query = query;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        query.removeEventListener(owner.listener);
        owner.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // Both lists and the total are reset first, so each result starts from nothing.
        owner.cartItems.clear();
        owner.filteredItems.clear();
        owner.cartTotal = 0.00;

        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
            Detalhe_Venda sale_item = childSnapshot.getValue(Detalhe_Venda.class);
            owner.cartItems.add(sale_item);
            // Sums every item, not only those matching the search, so the total shown does not
            // change with the filter.
            owner.cartTotal = owner.cartTotal + sale_item.getValor_total();
            // atualiza o total na tela pela thread principal
            owner.handler.post(new CartTotalUpdater(VendasRealizadasCartItemsListener.this));
        }

        // An empty searchText makes filteredItems the same list object as cartItems. Otherwise the
        // upper-cased text is matched case-sensitively against produto.
        if (owner.searchText.equals("")) {
            // The two lists are then one object, so a later change to filteredItems also changes
            // cartItems.
            owner.filteredItems = owner.cartItems;
        } else {
            for (int i = 0; i < owner.cartItems.size(); i++) {
                // Example: searchText "arroz" becomes "ARROZ", so "ARROZ TIPO 1" matches while
                // "Arroz tipo 1" does not.
                if (owner.cartItems.get(i).getProduto().contains(owner.searchText.toUpperCase())) {
                    owner.filteredItems.add(owner.cartItems.get(i));
                }
            }
        }

        owner.activity.showSaleItems(owner.saleHeader, owner.filteredItems, owner.listView, owner.cartDialog, owner.parentDialog);
        // Removing the listener makes this a one-time read. Later database changes do not refresh
        // the dialog.
        query.removeEventListener(owner.listener);
        owner.progressDialog.dismiss();
    }
}
