/*
 * Shared state for the finish-sale chain. It starts the read of the sale's items, and the
 * listeners that follow store the sums in total, profit and remaining. Each listener also reuses
 * query and listener for any registration it must later remove. The progress dialog is passed
 * along and closed by whichever listener ends the chain.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

// Soma total, lucro e restante da venda para gravá-los no cabeçalho
class SaleTotalsSaver implements Runnable {

    final DetalhesVenda activity;

    final ProgressDialog progressDialog;

    final List items;

    Double total;

    Double profit;

    Double remaining;

    /**
     * Points first at the items node; SaleTotalsListener later points it at the header node.
     */
    Query query;

    ValueEventListener listener;

    SaleTotalsSaver(DetalhesVenda activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.items = new ArrayList();
        this.total = 0.0;
        this.profit = 0.0;
        this.remaining = 0.0;
    }

    @Override
    public void run() {
        this.query = this.activity.databaseRef.child("Det_Venda").child(this.activity.currentUser.getUid()).child(this.activity.saleUid);
        this.listener = this.query.addValueEventListener(new SaleTotalsListener(this));
    }

}
