/*
 * Starts one single-value Firebase query per date, each for the signed-in user's records under
 * Cab_Venda whose data field equals that date string. All queries share this task through their
 * SalesListener, which adds results to sales and counts answers in completedCount. The dialog
 * stays open until that count reaches the number of dates.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class SalesQueryTask implements Runnable {
    final GraficoVendasPeriodo activity;
    final List<String> dates;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Number of queries answered, whether they succeeded or failed. Comparing it with dates.size()
     * detects the last answer.
     */
    int completedCount;
    /**
     * Filled by every listener of this search, then handed to the activity as vendas.
     */
    List<Cabecalho_Venda> sales;

    SalesQueryTask(GraficoVendasPeriodo activity, List<String> dates, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.dates = dates;
        this.handler = handler;
        this.dialog = dialog;
        completedCount = 0;
        sales = new ArrayList<Cabecalho_Venda>();
    }

    @Override
    public void run() {
        // Queries are only registered here, and the results arrive later through the listeners, so
        // run returns at once. firebaseUser must be non-null.
        for (int i = 0; i < this.dates.size(); i++) {
            this.activity.databaseReference
                    .getRoot()
                    .child("Cab_Venda")
                    .child(this.activity.firebaseUser.getUid())
                    .orderByChild("data")
                    .equalTo(this.dates.get(i))
                    .addListenerForSingleValueEvent(new SalesListener(this));
        }
    }
}
