/*
 * Works like the administrator's listener, but first keeps only headers whose user_vendedor equals
 * the current employee's usuario. It then filters by client name and reverses the order, so fewer
 * than the 50 queried rows may appear. A cancelled load only detaches and closes the dialog,
 * without showing a message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserSalesLoadListener implements ValueEventListener {

    final LoadUserSalesTask owner;

    UserSalesLoadListener(LoadUserSalesTask ref) {
        this.owner = ref;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        owner.queryRef.removeEventListener(owner.listener);
        owner.dialog.dismiss();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        owner.activity.saveListPosition();
        owner.allSales.clear();
        owner.reversedSales.clear();
        owner.filteredSales.clear();

        // somente as vendas feitas pelo funcionario atual
        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
            Cabecalho_Venda sale = childSnapshot.getValue(Cabecalho_Venda.class);
            // The comparison is exact, so sales by another seller, or with a name in different
            // letter case, are dropped here.
            if (sale.getUser_vendedor().equals(owner.activity.currentEmployee.getUsuario())) {
                owner.allSales.add(sale);
            }
        }

        if (owner.searchText.equals("")) {
            // With an empty search both fields point to the same list; a non-empty search copies
            // only the matches.
            owner.filteredSales = owner.allSales;
        } else {
            for (int i = 0; i < owner.allSales.size(); i++) {
                // Substring match against the upper-cased search: searching JO keeps JOANA and
                // JOSE.
                if (owner.allSales.get(i).getCliente().contains(owner.searchText.toUpperCase())) {
                    owner.filteredSales.add(owner.allSales.get(i));
                }
            }
        }

        // inverte a lista para mostrar as vendas mais recentes primeiro
        for (int i = owner.filteredSales.size() - 1; i >= 0; i--) {
            // Walking backwards turns query order A, B, C into C, B, A on screen.
            owner.reversedSales.add(owner.filteredSales.get(i));
        }

        owner.activity.showSalesList(owner.reversedSales);
        owner.queryRef.removeEventListener(owner.listener);
        owner.dialog.dismiss();
    }
}
