package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * On success it replaces the payment list and starts the payment-method step. On error it shows a
 * message and ends the chain.
 */
class PaymentsCallback implements i_2 {
    final PaymentsLoader loader;

    PaymentsCallback(PaymentsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(a_2 databaseError) {
        this.loader.caixa.showMessageDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar baixar os pagamentos recebidos:\n\n" + databaseError.g().toString(),
                "Ok!");

        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Cleared first, so an empty result leaves revenue at zero.
        this.loader.caixa.payments.clear();

        for (DataSnapshot d : dataSnapshot.d()) {
            Pagamentos p  = d.i(Pagamentos.class);
            this.loader.caixa.payments.add(p);
        }

        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
        loader.caixa.loadPaymentMethods(this.loader.date);
    }
}
