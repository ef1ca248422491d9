/*
 * Handles one database read of payments and counts finished reads against the number of requested
 * dates. The read that brings the count up to that number hands the collected payments to the
 * activity and builds the by-method report.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PaymentsFetcherListener implements ValueEventListener {
    final PagamentosPorTipoPgtoPaymentsFetcher fetcher;

    PaymentsFetcherListener(PagamentosPorTipoPgtoPaymentsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        fetcher.activity.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os pagamentos do peeríodo:\n\n" + error.getMessage(),
                "Ok!");
        // A failed read still counts toward the total, so the dialog closes once every date has
        // answered, but this path never builds the report.
        int total = ++fetcher.loadedCount;
        if (total == fetcher.list.size()) {
            Dialog dialog = fetcher.progressDialog;
            if (dialog != null) dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot child : snapshot.getChildren()) {
            Pagamentos p = child.getValue(Pagamentos.class);
            fetcher.results.add(p);
        }
        fetcher.loadedCount++;
        fetcher.handler.post(new PagamentosPorTipoPgtoProgressUpdater(this));
        if (fetcher.loadedCount == fetcher.list.size()) {
            // The old list is emptied before the field is pointed at the accumulated results, so a
            // page bridge still holding the old list sees it empty.
            fetcher.activity.pagamentos.clear();
            fetcher.activity.pagamentos = fetcher.results;
            Dialog dialog = fetcher.progressDialog;
            if (dialog != null) dialog.dismiss();
            PagamentosPorTipoPgto activity = fetcher.activity;
            activity.buildReportByType(activity.formas, activity.pagamentos);
        }
    }
}
