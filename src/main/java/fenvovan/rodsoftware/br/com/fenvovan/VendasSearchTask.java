/*
 * Queries the signed-in user's sales that belong to the selected client and registers a
 * VendasSearchListener, which fills this task's lists. The query and listener are kept in fields
 * so the listener can remove itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class VendasSearchTask implements Runnable {
    final LucroPorCliente activity;
    final Clientes client;
    final List dates;
    final Handler handler;
    final ProgressDialog progressDialog;

    Query vendasQuery;
    ValueEventListener vendasListener;
    List allSales;
    List statusSales;
    List periodSales;
    List finalSales;

    VendasSearchTask(LucroPorCliente activity, Clientes client, List dates, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.client = client;
        this.dates = dates;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.allSales = new ArrayList<>();
        this.statusSales = new ArrayList<>();
        this.periodSales = new ArrayList<>();
        this.finalSales = new ArrayList<>();
    }

    @Override
    public void run() {
        // Using startAt and endAt with the same uid keeps only children whose uid_cliente equals
        // it exactly.
        vendasQuery = activity.databaseRef.child("Cab_Venda").child(activity.currentUser.getUid())
                .orderByChild("uid_cliente").startAt(client.getUid()).endAt(client.getUid());
        vendasListener = vendasQuery.addValueEventListener(new VendasSearchListener(this));
    }
}
