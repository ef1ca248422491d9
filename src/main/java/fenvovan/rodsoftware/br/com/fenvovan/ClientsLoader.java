/*
 * Holds what one client search needs. When run, it starts a single-value read of the current
 * user's Clientes node ordered by nome, and ClientsCallback filters the result into clients and
 * shows it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class ClientsLoader implements Runnable {

    final VendasPorCliente outer;
    final String searchText;
    final Dialog dialog;
    final ListView listView;
    final TextView textView;
    final ProgressDialog progressDialog;
    /**
     * Starts empty and is filled by ClientsCallback, which clears it again before each fill.
     */
    List clients;

    ClientsLoader(VendasPorCliente cliente, String s, Dialog dialog1, ListView view, TextView view1, ProgressDialog dialog2) {
        outer = cliente;
        searchText = s;
        dialog = dialog1;
        listView = view;
        textView = view1;
        progressDialog = dialog2;
        clients = new ArrayList();
    }

    @Override
    public void run() {
        outer.databaseReference.child("Clientes").child(outer.currentUser.getUid()).orderByChild("nome").addListenerForSingleValueEvent(new ClientsCallback(this));
    }
}
