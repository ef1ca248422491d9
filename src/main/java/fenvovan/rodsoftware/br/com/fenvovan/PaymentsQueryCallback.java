/*
 * Receives one payments query answer per call, appends each child, read as Pagamentos, to the
 * activity's payments list, and counts the answer in the loader's completedCount. Once that count
 * equals the number of sales, its progress dialog is closed and the installments step starts.
 * Payments therefore finish before installments are requested. Errors show a dialog and are
 * counted too.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PaymentsQueryCallback implements ValueEventListener {

    final VendasPorFuncionarioPaymentsLoader loader;

    PaymentsQueryCallback(VendasPorFuncionarioPaymentsLoader paymentsQuerryHelper) {

        this.loader = paymentsQuerryHelper;

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        loader.outer.showMessageDialog("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista de pagamentos:\n\n" + databaseError.getMessage(), "Ok!");

        // When the final answer is an error, only the dialog closes and the installments step
        // never starts.
        loader.completedCount++;

        if (loader.completedCount == loader.sales.size()) {
            if (loader.progressDialog != null)
                loader.progressDialog.dismiss();

        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // A snapshot with no children adds nothing here but is still counted below.
        for (DataSnapshot dados : dataSnapshot.getChildren()) {

            Pagamentos pagamento = dados.getValue(Pagamentos.class);
            loader.outer.payments.add(pagamento);

        }

        loader.completedCount++;

        loader.handler.post(new VendasPorFuncionarioPaymentsProgressUpdater(this));

        if (loader.completedCount == loader.sales.size()) {

            Log.i("AVISOS", "LISTA_PAGAMENTOS: " + loader.outer.payments.size());

            // Closed before loadInstallments opens its own progress dialog, so the two don't
            // overlap.
            if (loader.progressDialog != null)
                loader.progressDialog.dismiss();

            // Passes outer.sales, the same list VendasPorFuncionarioPaymentsLoader queried.
            loader.outer.loadInstallments(loader.outer.sales);

        }

    }
}
