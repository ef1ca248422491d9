/*
 * Starts the client search for VendasPorPeriodo. run builds a query on Clientes under the current
 * user and attaches a VendasPorPeriodoClientListener. That listener filters by filter, fills
 * clients and shows them. The task carries the list view, dialog, name view and progress dialog
 * through to the listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the clients under the Clientes branch for the current user, ordered by nome.
 */
class VendasPorPeriodoClientLoader implements Runnable {
    final VendasPorPeriodo periodo;
    final ListView listView;
    final String filter;
    final Dialog dialog;
    final TextView nameView;
    final ProgressDialog progress;
    /**
     * Created empty for each task, so each search fills its own list. The listener clears it
     * before refilling.
     */
    List clients;
    /**
     * query and listener are kept in fields because VendasPorPeriodoClientListener passes them to query.s when it
     * finishes.
     */
    Query query;
    ValueEventListener listener;

    VendasPorPeriodoClientLoader(VendasPorPeriodo periodo, ListView listView, String filter, Dialog dialog, TextView nameView, ProgressDialog progress) {
        this.periodo = periodo;
        this.listView = listView;
        this.filter = filter;
        this.dialog = dialog;
        this.nameView = nameView;
        this.progress = progress;
        clients = new ArrayList<>();
    }

    @Override
    public void run() {
        // Ordering by nome fixes the order in which the children appear in the snapshot, and so
        // the order in which clients are added.
        query = periodo.databaseRef.child("Clientes").child(periodo.currentUser.getUid()).orderByChild("nome");
        // addValueEventListener returns the listener it was given, so the stored value is the
        // VendasPorPeriodoClientListener itself.
        listener = query.addValueEventListener(new VendasPorPeriodoClientListener(this));
    }
}
