/*
 * Handles the payment query result: refills the activity's payment list, closes its progress
 * dialog and starts the payment-method download for the same date. On error it shows a message and
 * closes the dialog, ending the chain there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PaymentsCallback implements ValueEventListener {
    final PaymentsLoader loader;

    PaymentsCallback(PaymentsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.loader.caixa.showMessageDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar baixar os pagamentos recebidos:\n\n" + databaseError.getMessage().toString(),
                "Ok!");

        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Cleared before refilling so results for a previous date do not linger.
        this.loader.caixa.payments.clear();

        for (DataSnapshot d : dataSnapshot.getChildren()) {
            Pagamentos p  = d.getValue(Pagamentos.class);
            this.loader.caixa.payments.add(p);
        }

        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
        loader.caixa.loadPaymentMethods(this.loader.date);
    }
}
