/*
 * Runnable started on its own thread by loadSaleItems. It registers a SaleDetailsCallback on
 * Det_Venda/<signed-in user uid>/<sale uid>, where each child is one sale item.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class SaleDetailsLoader implements Runnable {

    final CadastrarEntrega activity;
    final String uid;
    final ProgressDialog progressDialog;
    /**
     * Raw list filled only by SaleDetailsCallback, which then gives this same list object to the
     * activity.
     */
    List items;

    Query query;
    ValueEventListener listener;

    SaleDetailsLoader(CadastrarEntrega activity, String uid, ProgressDialog progressDialog) {

        this.activity = activity;
        this.uid = uid;
        this.progressDialog = progressDialog;
        items = new ArrayList<Detalhe_Venda>();
    }

    @Override
    public void run() { //EXECUTAR EM SEGUNDO PLANO
        query = activity.databaseRef.child("Det_Venda").child(activity.currentUser.getUid()).child(uid);
        listener = query.addValueEventListener(new SaleDetailsCallback(this));
    }
}
