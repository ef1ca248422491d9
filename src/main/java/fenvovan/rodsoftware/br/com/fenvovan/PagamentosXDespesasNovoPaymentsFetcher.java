/*
 * Starts one payment search for the payments-versus-expenses screen: run issues a single-value
 * query per date, each with a new PagamentosXDespesasNovoPaymentsQueryListener bound to this
 * fetcher. Those listeners fill fetchedPagamentos, raise processedCount and post progress through
 * handler; the one that completes the count hands the list to the activity and starts the expense
 * fetch.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.util.ArrayList;
import java.util.List;

/**
 * One payment search: one query per entry of dates, each built from "Pagamentos", "data" and that
 * day's string, with its own listener.
 */
class PagamentosXDespesasNovoPaymentsFetcher implements Runnable {
    final PagamentosXDespesasNovo activity;
    final List dates;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * The listeners increment this counter. The search is complete when it equals dates.size();
     * each search uses a new fetcher, so the counter starts at 0.
     */
    int processedCount;
    /**
     * Filled by the listeners in arrival order; the completing listener hands this same list
     * object to the activity rather than a copy.
     */
    List<Pagamentos> fetchedPagamentos;

    PagamentosXDespesasNovoPaymentsFetcher(PagamentosXDespesasNovo activity, List dates, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dates = dates;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.processedCount = 0;
        this.fetchedPagamentos = new ArrayList<>();
    }

    @Override
    public void run() {
        // Only issues the queries. With an empty dates list no listener ever runs and the dialog
        // is never dismissed, which is why the search click skips empty lists.
        for (int i = 0; i < dates.size(); i++) {
            activity.database.getRoot()
                    .child("Pagamentos")
                    .child(activity.currentUser.getUid())
                    .orderByChild("data")
                    .equalTo((String) dates.get(i))
                    .addListenerForSingleValueEvent(new PagamentosXDespesasNovoPaymentsQueryListener(this));
        }
    }
}
