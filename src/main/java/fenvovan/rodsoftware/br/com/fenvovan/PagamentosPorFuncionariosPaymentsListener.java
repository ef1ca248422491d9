/*
 * Processes one day's answer in the employee payments search. Each success keeps the children
 * whose user_fun matches the selected employee, counts itself on the shared PaymentsFetcher and
 * posts a progress update through its handler; each failure shows an error and counts too. Every
 * listener of a search writes into the same paymentsCurr and paymentsCount, so the count, not
 * arrival order, decides which answer finishes the search.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;
import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles one day's answer. The last of the paymentIds.size() answers publishes the results.
 */
class PagamentosPorFuncionariosPaymentsListener implements ValueEventListener {

    /**
     * Shared by every listener of the same search; holds the counter, result list, handler, dialog
     * and activity.
     */
    final PaymentsFetcher fetcher;

    PagamentosPorFuncionariosPaymentsListener(PaymentsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        fetcher.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de pagamentos:\n" + databaseError.getMessage(), "Ok!");

        // A failed day still counts, so the progress dialog can close when it is the last answer.
        fetcher.paymentsCount++;

        // When a failure is the last answer, only the dialog closes: the list is not published and
        // the list and PDF sections keep their previous state.
        if (fetcher.paymentsCount == fetcher.paymentIds.size() && fetcher.progress != null)
            fetcher.progress.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot ds : dataSnapshot.getChildren()) {

            // Only payments whose user_fun equals the selected employee's usuario are kept. This
            // filtering happens in the app.
            if (ds.getValue(Pagamentos.class).getUser_fun().equals(fetcher.activity.funSelect.getUsuario())) {
                // getValue runs again here, so the stored object is a second conversion of the
                // child, not the one compared above.
                fetcher.paymentsCurr.add(ds.getValue(Pagamentos.class));
            }
        }

        fetcher.paymentsCount++;

        fetcher.handler.post(new PagamentosPorFuncionariosProgressUpdater(this));

        // Runs once, when the last day's answer is a successful one.
        if (fetcher.paymentsCount == fetcher.paymentIds.size()) {

            // clear empties the old list object in place before the field is pointed at
            // paymentsCurr, so anything still holding the old list sees it empty.
            fetcher.activity.lista_Pagamentos.clear();

            // The activity now holds this fetcher's list, so later views and the report read these
            // payments.
            fetcher.activity.lista_Pagamentos = fetcher.paymentsCurr;

            if (fetcher.progress != null)
                fetcher.progress.dismiss();

            Log.i("AVISOS", "Lista dos pagamentos: " + fetcher.paymentsCurr.size());

            // With no payments, the list and PDF sections are hidden and the user is told.
            if (fetcher.activity.lista_Pagamentos.size() > 0) {

                fetcher.activity.layLista.setVisibility(View.VISIBLE);
                fetcher.activity.layPDF.setVisibility(View.VISIBLE);

                fetcher.activity.showPayments(fetcher.activity.lista_Pagamentos);
            }
            else{
                fetcher.activity.layLista.setVisibility(View.GONE);
                fetcher.activity.layPDF.setVisibility(View.GONE);
                fetcher.activity.showMessage("Sem registros!", "Não há registros de pagamentos do funcionário no período que você selecionou.", "Ok!");
            }
        }
    }
}
