/*
 * Issues every per-date query in one pass of run() without waiting; each InstallmentsCallback then
 * adds to results and completed, and the last to answer publishes the list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

// Runs one installments query per due date and collects the results
class InstallmentsLoader implements Runnable {
    final ResumoAnual resumoAnual;
    final List dates;
    final Handler handler;
    final ProgressDialog dialog;
    List results;
    /**
     * Answers so far, success or failure; with an empty dates list no query starts, so no callback
     * runs.
     */
    int completed;

    InstallmentsLoader(ResumoAnual activity, List dates, Handler handler, ProgressDialog dialog){
        this.resumoAnual = activity;
        this.dates = dates;
        this.handler = handler;
        this.dialog = dialog;
        results = new ArrayList();
        completed = 0;
    }

    @Override
    public void run() {
        for (int i = 0; i < dates.size(); i++) {
            // Matches rows under Parcelas/<uid> whose vencimento equals the date exactly; each
            // date entry must be a String for the cast.
            resumoAnual.database.getRoot().child("Parcelas").child(resumoAnual.user.getUid()).orderByChild("vencimento").equalTo((String) dates.get(i)).addListenerForSingleValueEvent(new InstallmentsCallback(this));
        }
    }
}
