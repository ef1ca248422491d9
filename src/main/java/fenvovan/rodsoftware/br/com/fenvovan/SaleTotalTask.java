/*
 * Holds the state for recomputing a sale's totals after an item change. It starts the read on a
 * worker thread by attaching ReciboVendaSaleTotalListener, which receives this task, to the sale's
 * items under Det_Venda. The query and listener are kept in fields so they can be removed through
 * this task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All sums start at 0.0. paid stays 0.0 when restante is not below total. sale is the header
 * object that ReciboVendaSaleTotalListener overwrites and saves.
 */
class SaleTotalTask implements Runnable {


    final ReciboVenda activity;
    final Cabecalho_Venda sale;
    final ProgressDialog dialog;
    ValueEventListener detailsListener;
    Query detailsListenerRef;
    List items;
    /**
     * Accumulators that the listener reads and updates through this task.
     */
    Double profit, total, remaining, paid;

    SaleTotalTask(ReciboVenda activity, Cabecalho_Venda sale, ProgressDialog dialog) {
        this.activity = activity;
        this.sale = sale;
        this.dialog = dialog;

        items = new ArrayList();

        profit = 0.0;
        total = 0.0;
        remaining = 0.0;
        paid = 0.0;
    }




    @Override
    public void run() {

        // The path is keyed by the header's own uid, not the activity's saleUid.
        detailsListenerRef = activity.databaseRef.child("Det_Venda").child(activity.currentUser.getUid()).child(sale.getUid());
        detailsListener = detailsListenerRef.addValueEventListener(new ReciboVendaSaleTotalListener(this));

    }

}
