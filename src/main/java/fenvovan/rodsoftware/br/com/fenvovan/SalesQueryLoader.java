/*
 * Starts the sales load for VendasPorPeriodo. Each date in dates becomes a query on the "data"
 * child for equality. Every query gets a VendasPorPeriodoSalesQueryListener holding this loader.
 * The listeners read and update sales, loadedCount, totalCount and finished.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues one query per date under "Cab_Venda" and the currentUser.getUid() value, then returns at once.
 * VendasPorPeriodoSalesQueryListener gathers the results.
 */
class SalesQueryLoader implements Runnable {

    final VendasPorPeriodo outer;
    final List dates;
    final Handler handler;
    final ProgressDialog dialog;

    List sales;
    int loadedCount;
    int totalCount;
    boolean finished;

    SalesQueryLoader(VendasPorPeriodo outer, List dates, Handler handler, ProgressDialog dialog) {
        this.outer = outer;
        this.dates = dates;
        this.handler = handler;
        this.dialog = dialog;
        this.loadedCount = 0;
        // totalCount equals the number of dates, one for each query issued in run. With an empty
        // list, no query is issued.
        this.totalCount = dates.size();
        this.sales = new ArrayList();
        this.finished = true;
    }

    @Override
    public void run() {
        for (int i = 0; i < dates.size(); i++) {
            // Each element of dates is cast to String, so a non-String element throws
            // ClassCastException.
            outer.databaseRef.getRoot().child("Cab_Venda").child(outer.currentUser.getUid())
                    .orderByChild("data").equalTo((String) dates.get(i))
                    .addListenerForSingleValueEvent(new VendasPorPeriodoSalesQueryListener(this));
        }
    }
}
