/*
 * Answers the client query started by VendasPorPeriodoClientLoader. It refills the loader's
 * clients list with the clients whose nome passes the filter and hands them to exibirClientes,
 * together with the loader's dialog and views. It then detaches itself and closes the progress
 * dialog. Because it detaches after the first result, later changes in the database do not refresh
 * the list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendasPorPeriodoClientListener implements ValueEventListener {
    private final VendasPorPeriodoClientLoader loader;

    VendasPorPeriodoClientListener(VendasPorPeriodoClientLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // The error path leaves clients unchanged and skips exibirClientes, but still closes the
        // progress dialog.
        loader.query.removeEventListener(loader.listener);
        loader.progress.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The position is saved before the list is refilled and shown.
        loader.periodo.salvarPosicaoLista(loader.listView);
        // Cleared first so a repeated callback does not duplicate clients.
        loader.clients.clear();
        for (DataSnapshot ds: dataSnapshot.getChildren()) {
            // An empty filter keeps every client. Otherwise the match is a case-sensitive
            // substring of nome.
            if (loader.filter.equals("") || ds.getValue(Clientes.class).getNome().contains(loader.filter)) {
                loader.clients.add(ds.getValue(Clientes.class));
            }
        }
        loader.periodo.exibirClientes(loader.clients, loader.dialog, loader.listView, loader.nameView);
        // Removing the listener here makes the read one-shot. The query and listener fields are
        // the ones stored by the loader's run.
        loader.query.removeEventListener(loader.listener);
        loader.progress.dismiss();
    }
}
