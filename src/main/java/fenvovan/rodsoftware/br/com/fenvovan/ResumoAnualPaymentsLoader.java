/*
 * Holds the state that every ResumoAnualPaymentsCallback of one batch shares: the dates, the
 * results list and the completed counter, plus the handler and dialog for progress. run() only
 * registers one single-value query per date under Pagamentos and the user's uid, and then returns.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

// Runs one payments query per date and collects the results
class ResumoAnualPaymentsLoader implements Runnable {
    final ResumoAnual resumoAnual;
    /**
     * Entries are cast to String per query, so a non-string entry throws ClassCastException.
     */
    final List dates;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Becomes ResumoAnual.paymentsList on the last answer, after which both names refer to one
     * list.
     */
    List results;
    /**
     * Fresh at 0 in each loader, so every search counts its own answers from the start.
     */
    int completed;

    ResumoAnualPaymentsLoader(ResumoAnual activity, List dates, Handler handler, ProgressDialog dialog){
        this.resumoAnual = activity;
        this.dates = dates;
        this.handler = handler;
        this.dialog = dialog;
        results = new ArrayList();
        completed = 0;
    }

    @Override
    public void run() {
        // Queries are issued together and answer in any order. An empty list starts none, so the
        // dialog is never dismissed.
        for (int i = 0; i < dates.size(); i++) {
            // user must be non-null. Only rows whose data field equals the date string exactly are
            // returned.
            resumoAnual.database.getRoot().child("Pagamentos").child(resumoAnual.user.getUid()).orderByChild("data").equalTo((String) dates.get(i)).addListenerForSingleValueEvent(new ResumoAnualPaymentsCallback(this));
        }
    }
}
