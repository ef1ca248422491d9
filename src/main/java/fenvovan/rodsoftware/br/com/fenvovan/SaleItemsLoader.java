/*
 * Collects the views, dialogs and handler that one cart view needs. When run, it attaches a value
 * listener to the sale's Det_Venda items ordered by produto. SaleItemsCallback fills details,
 * filteredDetails and total from the snapshot, posts total updates through handler, and removes
 * the listener by the reference kept here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class SaleItemsLoader implements Runnable {

    final VendasPorCliente outer;
    final Cabecalho_Venda venda;
    final Handler handler;
    final TextView totalTextView;
    final String searchText;
    final ListView cartListView;
    final Dialog firstDialog;
    final Dialog secondDialog;
    final ProgressDialog progressDialog;
    final List details;
    List filteredDetails;
    /**
     * Set from addValueEventListener's return so the callback can detach this same listener after
     * its first answer.
     */
    ValueEventListener listener;
    /**
     * A boxed Double that stays null until SaleItemsCallback resets it to 0.0 and adds each item's
     * valor_total.
     */
    Double total;

    SaleItemsLoader(VendasPorCliente cliente, Cabecalho_Venda v, Handler h, TextView view, String s, ListView listView, Dialog dialog, Dialog dialog1, ProgressDialog dialog2) {
        outer = cliente;
        venda = v;
        handler = h;
        totalTextView = view;
        searchText = s;
        cartListView = listView;
        firstDialog = dialog;
        secondDialog = dialog1;
        progressDialog = dialog2;
        details = new ArrayList();
        filteredDetails = new ArrayList();
    }

    @Override
    public void run() {
        Query query = outer.databaseReference.child("Det_Venda").child(outer.currentUser.getUid()).child(venda.getUid()).orderByChild("produto");
        listener = query.addValueEventListener(new SaleItemsCallback(this, query));
    }
}
