package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles the payments of one header. Completion is only known once concluidos reaches
 * cabecalhos.size().
 */
class PagamentosListener implements ValueEventListener {
    final PagamentosLoader loader;

    PagamentosListener(PagamentosLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(DatabaseError databaseError) {
        loader.vendas.mostrarAviso("Ops, um erro :(",
                "Ocorreu um erro ao tentar baixar os pagamentos:\n\n" + databaseError.g(), "Ok!");
        // The error path only closes the dialog; it neither posts PaymentsLoadedUpdater nor calls
        // baixarParcelas.
        loader.concluidos++;
        // A failed query still counts towards closing the progress dialog
        if(loader.concluidos == loader.cabecalhos.size()) {
            if(loader.dialog != null) {
                loader.dialog.dismiss();
            }
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        for(DataSnapshot snapshot : dataSnapshot.d()) {
            loader.vendas.listaItens.add((Pagamentos) snapshot.i(Pagamentos.class));
        }
        loader.concluidos++;
        // Posted after every successful header, not only the last.
        loader.handler.post(new PaymentsProgressUpdater(this));
        // Last pending query finished
        if(loader.concluidos == loader.cabecalhos.size()) {
            if(loader.dialog != null) {
                loader.dialog.dismiss();
            }
            // Runs only once, after every header's query has counted in.
            loader.handler.post(new PaymentsLoadedUpdater(this));
            loader.vendas.baixarParcelas(loader.vendas.listaVendas);
        }
    }
}
