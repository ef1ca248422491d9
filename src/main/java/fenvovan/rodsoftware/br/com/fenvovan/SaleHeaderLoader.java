/*
 * Runnable started on its own thread by loadSaleHeader. It registers a SaleHeaderCallback on
 * Cab_Venda/<signed-in user uid>/<sale uid>. It keeps the query and listener so the callback can
 * remove itself after the first result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

class SaleHeaderLoader implements Runnable {

    final CadastrarEntrega activity;
    final ProgressDialog progressDialog;
    final String uid;
    /**
     * Starts as an empty Cabecalho_Venda and is replaced only when the snapshot exists.
     */
    Cabecalho_Venda saleHeader;
    Query query;
    ValueEventListener listener;

    SaleHeaderLoader(CadastrarEntrega activity, String uid, ProgressDialog progressDialog) {

        this.activity = activity;
        this.uid = uid;
        this.progressDialog = progressDialog;
        saleHeader = new Cabecalho_Venda();
    }

    @Override
    public void run() {

        query = activity.databaseRef.child("Cab_Venda").child(activity.currentUser.getUid()).child(uid);
        listener = query.addValueEventListener(new SaleHeaderCallback(this));
    }
}
