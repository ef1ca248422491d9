/*
 * Receives the outcome of one date's expense query and adds its rows to the shared fetcher. Every
 * outcome, success or cancel, raises processedCount. Only when the last query to finish succeeds
 * does it replace the activity's expense list, show it and close the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ExpensesQueryListener implements ValueEventListener {
    final ExpensesFetcher fetcher;

    ExpensesQueryListener(ExpensesFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        String titulo = "Ops, um erro :(";
        String msg = "Ocorreu um erro ao tentar obter a lista de despesas do dia selecionado:\n\n"
                + databaseError.getMessage();
        String buttonMsg = "Ok!";
        fetcher.activity.showMessageDialog(titulo, msg, buttonMsg);

        // A cancelled query still counts as done, so a failed date does not stall the total. If it
        // is the last to finish, only the dialog closes and showDespesas is not called.
        if (++fetcher.processedCount == fetcher.dates.size()
                && fetcher.progressDialog != null) {
            fetcher.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            fetcher.fetchedDespesas.add(snapshot.getValue(Despesas.class));
        }

        // The updater reads processedCount when it runs, so the count is raised before posting.
        fetcher.processedCount++;
        fetcher.handler.post(new ExpensesProgressUpdater(this));

        if (fetcher.processedCount == fetcher.dates.size()) {
            // This empties the old list object, then points the field at the shared
            // fetchedDespesas. For example, 3 dates yielding 2, 0 and 4 rows give a list of 6.
            fetcher.activity.listaDespesas.clear();
            fetcher.activity.listaDespesas = fetcher.fetchedDespesas;
            Log.i("AVISOS", "LISTA_DESPESAS: " + fetcher.activity.listaDespesas.size());
            fetcher.activity.showDespesas(
                    fetcher.activity.listaDespesas
            );

            if (fetcher.progressDialog != null) {
                fetcher.progressDialog.dismiss();
            }
        }
    }
}
