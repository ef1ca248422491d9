/*
 * Collects the sale headers from one date query into the activity's shared cabecalhosVendas list
 * and reports progress to SalesHeaderLoader through its completed counter. Each date gets its own
 * instance and all of them share one loader, so headers from every date end up in the same list in
 * the order the answers arrive.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Adds every child of one date's result to cabecalhosVendas and counts that date as done.
 * SalesHeaderLoader stops waiting once every date has been counted.
 */
class ProdutosServicosPeriodoSalesHeaderListener implements ValueEventListener {
    final SalesHeaderLoader loader;
    ProdutosServicosPeriodoSalesHeaderListener(SalesHeaderLoader loader) {
        this.loader = loader;
    }


    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        for (com.google.firebase.database.DataSnapshot ds : dataSnapshot.getChildren()) {
            loader.activity.cabecalhosVendas.add(
                    ds.getValue(Cabecalho_Venda.class)
            );
        }
        // Counted only after the children are added, so the loader never sees this date as done
        // before its headers are in the list.
        loader.completed++;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // On failure, completed jumps to total so the waiting loader ends and the chain continues
        // with whatever headers already arrived.
        loader.completed = loader.total;
        loader.activity.showMessageDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de vendas:\n" + databaseError.getMessage(),
                "Ok!"
        );
    }
}
