/*
 * Starts the read of the current sale's items under Det_Venda, keyed by user uid and sale uid. It
 * keeps the query and listener so SaleTotalListener can detach after one delivery, and that
 * listener fills total and sales.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

// Lê os itens da venda para calcular o total da compra
class SaleTotalLoader implements Runnable {

    final DetalhesVenda activity;

    final ProgressDialog progressDialog;

    final List sales;

    Double total;

    Query query;

    ValueEventListener listener;

    SaleTotalLoader(DetalhesVenda activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.sales = new ArrayList();
        this.total = 0.0;
    }

    @Override
    public void run() {
        this.query = this.activity.databaseRef.child("Det_Venda").child(this.activity.currentUser.getUid()).child(this.activity.saleUid);
        this.listener = this.query.addValueEventListener(new SaleTotalListener(this));
    }

}
