/*
 * Single-value Firebase listener that fills a ReportDataLoader's clients list from the children of
 * the clients node. It then sets the loader's done flag so the loader's polling worker moves on.
 * On cancellation it shows an alert and still sets done, so the worker stops waiting in both
 * cases.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ClientsListener implements ValueEventListener { //Lista de clientes
    ReportDataLoader loader;

    ClientsListener(ReportDataLoader t) {
        loader = t;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.activity.showAlert("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de clientes: \n"
                        + databaseError.getMessage().toString(),
                "Ok!");
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        //Inicialia a Lista completa
        for (DataSnapshot postDataSnapshot : dataSnapshot.getChildren()) {
            Clientes currentClient = new Clientes();
            // getValue replaces the placeholder Clientes, so each child of the clients node
            // becomes one list entry.
            currentClient = postDataSnapshot.getValue(Clientes.class);
            loader.clients.add(currentClient);
        }
        loader.done = true;
    }
}
