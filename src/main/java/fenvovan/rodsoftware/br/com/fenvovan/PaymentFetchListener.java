/*
 * Fills loader.payments with Pagamentos objects from a single query result, or shows a warning
 * that includes the DatabaseError on failure.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Callbacks for one sale's payment query. Each ends by setting done, which lets VendasPorPeriodoPaymentsLoader
 * move on to the next sale.
 */
class PaymentFetchListener implements ValueEventListener {

    final VendasPorPeriodoPaymentsLoader loader;

    PaymentFetchListener(VendasPorPeriodoPaymentsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.outer.showMensagemAviso("Ops um erro :(", "Ocorreu um erro ao obter os dados de pagamentos:\n" + error, "Ok, vou verificar!");
        loader.query.removeEventListener(loader.listener);
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A missing snapshot leaves payments unchanged, so a sale with no payments adds nothing
        // but is still marked finished below.
        if (snapshot.exists()) {
            for (DataSnapshot contador : snapshot.getChildren())
                loader.payments.add(contador.getValue(Pagamentos.class));
        }
        // In both callbacks the listener is detached from loader.query before done is set.
        loader.query.removeEventListener(loader.listener);
        loader.done = true;
    }
}
