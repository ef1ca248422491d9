/*
 * Fills the loader's client list from a one-time read of the current user's Clientes node. It
 * keeps each Clientes whose nome contains the search text, then hands the list, dialog and views
 * to populateClientList before closing the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

class ClientsCallback implements ValueEventListener {

    final ClientsLoader loader;

    ClientsCallback(ClientsLoader l) {
        loader = l;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos clientes.", "Ok!");
        if (loader.progressDialog != null) {
            loader.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Cleared first so the list holds only this snapshot's matches.
        loader.clients.clear();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            // An empty search text keeps every client
            if (loader.searchText.equals("") || snapshot.getValue(Clientes.class).getNome().contains(loader.searchText)) {
                // The contains test is case-sensitive on nome as stored; for example, search text
                // "Ana" keeps "Ana Paula" but not "ANA".
                loader.clients.add(snapshot.getValue(Clientes.class));
            }
        }
        loader.outer.populateClientList(loader.clients, loader.dialog, loader.listView, loader.textView);
        if (loader.progressDialog != null) {
            loader.progressDialog.dismiss();
        }
    }
}
