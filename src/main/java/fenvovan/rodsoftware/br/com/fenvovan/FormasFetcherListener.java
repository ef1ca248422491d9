/*
 * Handles the single read of payment methods. On success it replaces the activity's method list,
 * closes the progress dialog and starts the payments fetch with the same date list. On failure it
 * shows the error and stops, so no payments are requested.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class FormasFetcherListener implements ValueEventListener {
    final FormasFetcher fetcher;

    FormasFetcherListener(FormasFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        fetcher.activity.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao tentar baixar as formas de pagamentos disponíveis:\n\n" + error.getMessage(),
                "Ok!");
        Dialog dialog = fetcher.progressDialog;
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Cleared first so a repeated search does not append the methods twice; the report later
        // builds one row per entry here.
        fetcher.activity.formas.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
            FormaPagamento f = child.getValue(FormaPagamento.class);
            fetcher.activity.formas.add(f);
        }
        Dialog dialog = fetcher.progressDialog;
        if (dialog != null) dialog.dismiss();
        fetcher.activity.fetchPayments(fetcher.list);
    }
}
