/*
 * Turns the result of a client's sales query into a list that leaves out sales with status "PAGO".
 * It hands the list to the sales dialog and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class VendasLoadListener implements ValueEventListener {
    final VendasLoader loader;

    VendasLoadListener(VendasLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.owner.mostrarAviso("Ops, um erro :(",
                "Ocorreu um erro ao tentar gerar a lista das vendas deste cliente:\n\n" + databaseError.getMessage().toString(),
                "Ok!");

        loader.progress.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List vendas = new ArrayList();
        for (DataSnapshot d : dataSnapshot.getChildren()) {
            Cabecalho_Venda venda = new Cabecalho_Venda();
            venda = d.getValue(Cabecalho_Venda.class);
            // The empty statement after the if means a "PAGO" sale is skipped and a sale with any
            // other status is added.
            if (venda.getStatus().equals("PAGO")) ;
            else {
                vendas.add(d.getValue(Cabecalho_Venda.class));
            }
        }

        // An empty result still reaches mostrarListaVendas, which then shows an empty list.
        loader.owner.mostrarListaVendas(loader.dialog, vendas);

        loader.progress.dismiss();
    }
}
