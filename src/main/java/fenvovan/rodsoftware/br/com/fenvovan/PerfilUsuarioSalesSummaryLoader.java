/*
 * Prepares and starts the sales summary for one date. The constructor zeroes all running totals
 * and counters. run() queries Cab_Venda for the current user, ordered by data and limited to that
 * date, and attaches PerfilUsuarioSalesSummaryListener. The listener reads and overwrites every
 * field here, so this object is the shared state between the query and its result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * State for one sales summary load: the query, its listener handle, and the running totals that
 * SalesSummaryListener rewrites on each snapshot.
 */
class PerfilUsuarioSalesSummaryLoader implements Runnable {
    final PerfilUsuario perfil;
    final String date;
    final ProgressDialog progressDialog;
    /**
     * A raw List that the listener fills with Cabecalho_Venda entries and clears on each snapshot.
     */
    List                            sales;
    Cabecalho_Venda                 sale;
    /**
     * The boxed Doubles start at 0.0 so the first addition in the listener never unboxes null.
     */
    Double                          total;
    /**
     * pendingBalance sums the remaining amounts of PENDENTE sales, partialPaid sums their paid
     * parts, paidTotal sums the totals of PAGO sales, and profit sums getLucro over all matching
     * sales.
     */
    Double pendingBalance;
    Double partialPaid;
    Double paidTotal;
    Double profit;
    int                             count;
    int openCount;
    int pendingCount;
    int paidCount;
    ValueEventListener                             listener;
    Query                           query;

    PerfilUsuarioSalesSummaryLoader(PerfilUsuario perfil, String date,
                       ProgressDialog progressDialog) {
        this.perfil = perfil;
        this.date = date;
        this.progressDialog = progressDialog;
        this.sales = new ArrayList<>();
        this.sale = new Cabecalho_Venda();
        this.total = 0.0;
        this.pendingBalance = 0.0;
        this.partialPaid = 0.0;
        this.paidTotal = 0.0;
        this.profit = 0.0;
        this.count = 0;
        this.openCount = 0;
        this.pendingCount = 0;
        this.paidCount = 0;
    }

    @Override
    public void run() {
        // Reads Cab_Venda under the key from perfil.auth2.getUid(), with the data child and date passed
        // to the query.
        this.query = perfil.database2.child("Cab_Venda")
                        .child(perfil.auth2.getUid())
                        .orderByChild("data")
                        .equalTo(date);

        // Both query and listener are stored so the listener can detach itself after its first
        // result.
        this.listener = query.addValueEventListener(new PerfilUsuarioSalesSummaryListener(this));
    }
}
