/*
 * Handles the single result of one sale-detail query for VendasPorPeriodoSaleDetailsLoader. Each
 * child row becomes a Detalhe_Venda appended to loader.details. On error, a warning dialog shows
 * the DatabaseError text instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DetailFetchListener implements ValueEventListener {

    final VendasPorPeriodoSaleDetailsLoader loader;

    DetailFetchListener(VendasPorPeriodoSaleDetailsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.outer.showMensagemAviso("Ops um erro :(", "Ocorreu um erro ao obter o detalhe da venda:\n" + error, "Ok, vou verificar!");
        loader.query.removeEventListener(loader.listener);
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            for (DataSnapshot contador : snapshot.getChildren())
                loader.details.add(contador.getValue(Detalhe_Venda.class));
        }
        // Both callbacks detach loader.listener from loader.query and then set loader.done, so
        // either outcome ends this sale's fetch.
        loader.query.removeEventListener(loader.listener);
        loader.done = true;
    }
}
