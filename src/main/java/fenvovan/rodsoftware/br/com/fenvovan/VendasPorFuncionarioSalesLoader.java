/*
 * First stage of the per-employee report. For each date key it sends a single-value query on
 * Cab_Venda under the current user, matching the data field exactly. Each query gets its own
 * SalesQueryCallback, and every callback receives this loader, so they all reach the same
 * completedCount and fetchedSales.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues one sales query per day in dateKeys. The callbacks, not this thread, finish the step.
 */
class VendasPorFuncionarioSalesLoader implements Runnable {

    final VendasPorFuncionario outer;
    final List dateKeys;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Answers received so far, errors included.
     */
    int completedCount;
    List fetchedSales;

    VendasPorFuncionarioSalesLoader(VendasPorFuncionario vendasPorFuncionario, List keys, Handler handler, ProgressDialog progressDialog) {

        this.outer = vendasPorFuncionario;
        this.dateKeys = keys;
        this.handler = handler;
        this.progressDialog = progressDialog;

        completedCount = 0;
        fetchedSales = new ArrayList();

    }

    @Override
    public void run() {

        // With an empty dateKeys no query is sent, so no callback ever runs.
        for (int intData = 0; intData < dateKeys.size(); intData++) {

            // Each key is cast to String, so every entry of dateKeys must be a String or the cast
            // throws ClassCastException.
            outer.databaseRef.getRoot().child("Cab_Venda").child(outer.currentUser.getUid()).orderByChild("data").equalTo((String) dateKeys.get(intData)).addListenerForSingleValueEvent(new SalesQueryCallback(this));

        }

    }
}
