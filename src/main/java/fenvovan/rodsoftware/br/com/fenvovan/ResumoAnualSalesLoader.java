/*
 * Holds the state for one batch of sales queries, shared by every SalesCallback the loop creates:
 * the dates, the results list and the completed counter, plus the handler and dialog used for
 * progress. run() registers one single-value query per date under Cab_Venda and the user's uid,
 * and returns at once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

// Runs one sales query per date and collects the results
class ResumoAnualSalesLoader implements Runnable {
    final ResumoAnual resumoAnual;
    /**
     * Each entry is cast to String when queried, so a non-string entry throws ClassCastException.
     */
    final List dates;
    final Handler handler;
    final ProgressDialog dialog;
    List results;
    /**
     * Starts at 0 in each new loader, so a new search does not inherit the count of an earlier
     * one.
     */
    int completed;

    ResumoAnualSalesLoader(ResumoAnual activity, List dates, Handler handler, ProgressDialog dialog){
        this.resumoAnual = activity;
        this.dates = dates;
        this.handler = handler;
        this.dialog = dialog;
        results = new ArrayList();
        completed = 0;
    }

    @Override
    public void run() {
        // All queries start at once and may answer in any order. With an empty list nothing runs,
        // and nothing dismisses the dialog.
        for (int i = 0; i < dates.size(); i++) {
            // user must be non-null. Only rows whose data field equals the date string exactly are
            // returned.
            resumoAnual.database.getRoot().child("Cab_Venda").child(resumoAnual.user.getUid()).orderByChild("data").equalTo((String) dates.get(i)).addListenerForSingleValueEvent(new SalesCallback(this));
        }
    }
}
