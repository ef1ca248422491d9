/*
 * Holds everything the cart item listener needs and starts the read of one sale's Det_Venda lines,
 * ordered by product name. run only registers a VendasRealizadasCartItemsListener built with this
 * task and the query. That listener reaches the views, dialogs, lists and total kept here through
 * its owner reference, and CartTotalUpdater reads fields with these same names through that owner.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class LoadCartItemsTask implements Runnable {

    final VendasRealizadas activity;
    final Cabecalho_Venda saleHeader;
    final Handler handler;
    final TextView totalView;
    final String searchText;
    final ListView listView;
    final Dialog cartDialog, parentDialog;
    final ProgressDialog progressDialog;
    /**
     * Both lists start empty, and nothing in this class fills them.
     */
    List<Detalhe_Venda> cartItems, filteredItems;
    /**
     * Not initialized here, so it stays null until something assigns it.
     */
    Double cartTotal;
    ValueEventListener listener;

    LoadCartItemsTask(VendasRealizadas activity, Cabecalho_Venda venda, Handler handler, TextView total, String search, ListView lista, Dialog carrinho, Dialog optionDialogo, ProgressDialog progressDialog) {
        this.activity = activity;
        this.saleHeader = venda;
        this.handler = handler;
        this.totalView = total;
        this.searchText = search;
        this.listView = lista;
        this.cartDialog = carrinho;
        this.parentDialog = optionDialogo;
        this.progressDialog = progressDialog;
        cartItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
    }

    @Override
    public void run() {
        Query query = activity.databaseRef.child("Det_Venda").child(activity.currentUser.getUid()).child(saleHeader.getUid()).orderByChild("produto");
        // The returned listener is kept so that the listener can later be removed from this same
        // query.
        listener = query.addValueEventListener(new VendasRealizadasCartItemsListener(this, query));
    }
}
