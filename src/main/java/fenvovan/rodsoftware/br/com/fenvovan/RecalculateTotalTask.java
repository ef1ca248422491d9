/*
 * Carries the running state for recalculating one sale header from its Det_Venda lines. run
 * registers a RecalculateTotalListener on Det_Venda/<account uid>/<sale uid>. That listener fills
 * cartItems, sums lucroTotal and valorTotal, derives paidAmount and restanteValue, writes them
 * into sale, and detaches through queryRef and listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class RecalculateTotalTask implements Runnable {

    final VendasRealizadas activity;
    final Cabecalho_Venda sale;
    final ProgressDialog progressDialog;
    Double lucroTotal, valorTotal, restanteValue, paidAmount;
    List<Detalhe_Venda> cartItems;
    Query queryRef;
    ValueEventListener listener;

    RecalculateTotalTask(VendasRealizadas activity, Cabecalho_Venda sale, ProgressDialog progressDialog) {
        this.activity = activity;
        this.sale = sale;
        this.progressDialog = progressDialog;
        cartItems = new ArrayList<>();
        // The sums start at 0.00 because the listener adds onto them. loadSaleItems builds a new
        // task for each recalculation, so totals never carry over between runs.
        lucroTotal = 0.00;
        valorTotal = 0.00;
        restanteValue = 0.00;
        paidAmount = 0.00;
    }

    @Override
    public void run() {
        queryRef = activity.databaseRef.child("Det_Venda").child(activity.currentUser.getUid()).child(sale.getUid());
        listener = queryRef.addValueEventListener(new RecalculateTotalListener(this));
    }
}
