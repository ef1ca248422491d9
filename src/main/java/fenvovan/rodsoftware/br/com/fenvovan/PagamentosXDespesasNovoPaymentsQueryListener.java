/*
 * Processes one day's answer in the payments-versus-expenses search. A success appends every child
 * as a Pagamentos, raises processedCount and posts a PaymentsProgressUpdater; a failure shows an
 * error dialog and raises the count as well. Only a success can finish the search, so when the
 * last answer is a failure the expense fetch never starts and the activity keeps its old list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles the answer for one day. All listeners of a search share the fetcher's counter and result
 * list.
 */
class PagamentosXDespesasNovoPaymentsQueryListener implements ValueEventListener {
    final PagamentosXDespesasNovoPaymentsFetcher fetcher;

    PagamentosXDespesasNovoPaymentsQueryListener(PagamentosXDespesasNovoPaymentsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        String titulo = "Ops, um erro :(";
        String msg = "Ocorreu um erro ao tentar obter a lista de pagamentos do dia selecionado:\n\n"
                + databaseError.getMessage();
        String buttonMsg = "Ok!";
        fetcher.activity.showMessageDialog(titulo, msg, buttonMsg);

        // Errors still advance the counter, so the dialog closes once every day has answered. The
        // list is published only from the success path.
        if (++fetcher.processedCount == fetcher.dates.size()
                && fetcher.progressDialog != null) {
            // The count is raised before the comparison: with five dates, the fifth answer, failed
            // or not, compares 5 with 5 and closes the dialog.
            fetcher.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Results are appended in the order answers arrive, not in day order.
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            fetcher.fetchedPagamentos.add(snapshot.getValue(Pagamentos.class));
        }

        fetcher.processedCount++;
        // Posted through the fetcher's handler so the dialog text is changed on that handler's
        // thread.
        fetcher.handler.post(new PaymentsProgressUpdater(this));

        // When the last day answers, the collected list replaces the activity's list. The expense
        // fetch then starts, and its dialog opens before this one is dismissed. The payments are
        // shown after that.
        if (fetcher.processedCount == fetcher.dates.size()) {
            // clear empties the old list object in place before the field is repointed, so any
            // other holder of that object sees it empty.
            fetcher.activity.listaPagamentos.clear();
            fetcher.activity.listaPagamentos = fetcher.fetchedPagamentos;
            Log.i("AVISOS", "LISTA_PAGAMENTOS: " + fetcher.activity.listaPagamentos.size());
            fetcher.activity.fetchDespesas(
                    fetcher.dates
            );
            fetcher.activity.showPagamentos(
                    fetcher.activity.listaPagamentos
            );

            if (fetcher.progressDialog != null) {
                fetcher.progressDialog.dismiss();
            }
        }
    }
}
