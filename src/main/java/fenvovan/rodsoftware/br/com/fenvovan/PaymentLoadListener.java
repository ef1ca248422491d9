/*
 * Receives the reply to the payment query started by PaymentLoader and keeps the payments whose
 * date string matches one of the loader's dates. It shows them, unregisters itself, then starts
 * the expense lookup for the same dates.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PaymentLoadListener implements ValueEventListener {

    private final PaymentLoader loader;

    PaymentLoadListener(PaymentLoader paymentLoader) {
        loader = paymentLoader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // On failure the expense lookup is never started, so only this toast appears and the
        // dialog closes.
        Toast.makeText(loader.activity.getApplicationContext(), "Erro ao fazer a consulta dos pagamentos: " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Pagamentos payment = snapshot.getValue(Pagamentos.class);
                loader.allPayments.add(payment);
            }
        }
        //Filtrar apenas datas que estão no período informado
        for (int d = 0; d < loader.dates.size(); d++) {
            // The outer loop over dates keeps results in date order; a payment whose date text is
            // not exactly in the list is left out.
            for (int i = 0; i < loader.allPayments.size(); i++) {
                Pagamentos payment = (Pagamentos) loader.allPayments.get(i);
                if (payment.getData().equals(loader.dates.get(d))) {
                    loader.periodPayments.add((Pagamentos) loader.allPayments.get(i));
                }
            }
        }
        //Chama rotina que vai listar os pagamentos filtrados
        loader.activity.showPayments(loader.periodPayments);

        // Expenses load only after payments are shown because the expense totals compute the
        // balance from paymentsTotal, which is set while payments are shown.
        loader.query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
        //Após a consulta de pagamentos chama a consulta de despesas para finalizar a consulta
        loader.activity.loadExpenses(loader.dates);
    }
}
