/*
 * Starts the payment download for the payment-type screen: on its worker thread it issues one
 * single-value query per date string in list, all under the signed-in user's Pagamentos node. Each
 * query gets its own PaymentsFetcherListener pointing back at this object, so every answer shares
 * results, loadedCount, the handler and the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one query per date. All listeners share results and loadedCount, and completion is when
 * loadedCount equals the number of dates.
 */
class PagamentosPorTipoPgtoPaymentsFetcher implements Runnable {
    final PagamentosPorTipoPgto activity;
    final List list;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Collects payments from every date in the order the responses arrive.
     */
    List results;
    /**
     * Starts at 0 for each new fetcher and is raised once per answered date by the listeners.
     */
    int loadedCount;

    PagamentosPorTipoPgtoPaymentsFetcher(PagamentosPorTipoPgto activity, List list, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.list = list;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.results = new ArrayList();
        this.loadedCount = 0;
    }

    @Override
    public void run() {
        for (int i = 0; i < list.size(); i++) {
            // Matches the "data" child exactly, so stored dates must use the same dd-MM-yyyy text.
            String date = (String) list.get(i);
            Query query = activity.rootRef
                    .getRoot()
                    .child("Pagamentos")
                    .child(activity.currentUser.getUid())
                    .orderByChild("data")
                    .equalTo(date);
            query.addListenerForSingleValueEvent(
                    new PaymentsFetcherListener(this)
            );
        }
    }
}
