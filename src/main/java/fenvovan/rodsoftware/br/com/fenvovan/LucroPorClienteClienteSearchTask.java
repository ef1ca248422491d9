/*
 * Starts the client search for LucroPorCliente: run builds the query and attaches
 * LucroPorClienteClienteSearchListener, and all filtering, display and cleanup then happen in that
 * listener, which reads this task's fields.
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
 * The worker thread only registers the listener. Firebase Realtime Database delivers results on
 * the main thread, which is why LucroPorClienteClienteSearchListener can update views directly.
 */
class LucroPorClienteClienteSearchTask implements Runnable {
    final LucroPorCliente activity;
    final ListView listView;
    final String nameFilter;
    final Dialog dialog;
    final TextView countView;
    final ProgressDialog progressDialog;

    /**
     * Both are null until run assigns them; the listener later passes them to removeEventListener.
     */
    Query searchQuery;
    ValueEventListener searchListener;
    /**
     * Created empty here and cleared by the listener on each result, so it holds only the latest
     * search.
     */
    List foundClients;

    // Construtor para inicializar os parâmetros necessários
    LucroPorClienteClienteSearchTask(LucroPorCliente activity, ListView listView, String nameFilter, Dialog dialog, TextView countView, ProgressDialog progressDialog) {
        this.activity = activity;
        this.listView = listView;
        // Must not be null, since the listener calls equals on it; an empty string means no
        // filtering.
        this.nameFilter = nameFilter;
        this.dialog = dialog;
        this.countView = countView;
        this.progressDialog = progressDialog;
        this.foundClients = new ArrayList<>();
    }

    // Método que inicia a pesquisa dos clientes
    @Override
    public void run() {
        // Reads every client under the node keyed by currentUser.getUid(). Name filtering is done
        // afterwards in LucroPorClienteClienteSearchListener.
        searchQuery = activity.databaseRef.child("Clientes").child(activity.currentUser.getUid()).orderByChild("nome");
        // The listener is kept so it can remove itself after the first result.
        searchListener = searchQuery.addValueEventListener(new LucroPorClienteClienteSearchListener(this));
    }
}
