/*
 * Turns one delivery of sale headers from VendasRealizadasLoadSalesTask's query into the displayed
 * list. It keeps every header, optionally filters them by client name, reverses the order and
 * hands the result to showSalesList. Both callbacks detach the listener and close the task's
 * progress dialog. Unlike UserSalesLoadListener, a cancelled load also shows the error message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SalesLoadListener implements ValueEventListener {

    final VendasRealizadasLoadSalesTask owner;

    SalesLoadListener(VendasRealizadasLoadSalesTask ref) {
        this.owner = ref;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        owner.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista de vendas:\n\n" + error.getMessage(), "Ok");
        owner.queryRef.removeEventListener(owner.listener);
        owner.dialog.dismiss();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        owner.activity.saveListPosition();
        owner.allSales.clear();
        owner.reversedSales.clear();
        owner.filteredSales.clear();

        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
            Cabecalho_Venda sale = childSnapshot.getValue(Cabecalho_Venda.class);
            owner.allSales.add(sale);
        }

        if (owner.searchText.equals("")) {
            // With an empty search, the filtered list becomes the same object as allSales, so a
            // later clear of either one empties both. A non-empty search copies only the matching
            // rows instead.
            owner.filteredSales = owner.allSales;
        } else {
            for (int i = 0; i < owner.allSales.size(); i++) {
                // This is a case-sensitive substring match against the upper-cased search.
                // Example: ANA matches MARIANA but not Mariana.
                if (owner.allSales.get(i).getCliente().contains(owner.searchText.toUpperCase())) {
                    owner.filteredSales.add(owner.allSales.get(i));
                }
            }
        }

        // inverte a lista para mostrar as vendas mais recentes primeiro
        for (int i = owner.filteredSales.size() - 1; i >= 0; i--) {
            // Example: rows A, B, C in query order are shown as C, B, A.
            owner.reversedSales.add(owner.filteredSales.get(i));
        }

        owner.activity.showSalesList(owner.reversedSales);
        owner.queryRef.removeEventListener(owner.listener);
        owner.dialog.dismiss();
    }
}
