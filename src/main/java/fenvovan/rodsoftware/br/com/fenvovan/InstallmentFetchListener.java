/*
 * Handles the single result of one installment query for VendasPorPeriodoInstallmentLoader. Each
 * child row becomes a Parcelas object appended to loader.results. On error, a warning dialog shows
 * the DatabaseError text instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class InstallmentFetchListener implements ValueEventListener {

    final VendasPorPeriodoInstallmentLoader loader;

    InstallmentFetchListener(VendasPorPeriodoInstallmentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.periodo.showMensagemAviso("Ops um erro :(", "Ocorreu um erro ao obter os dados das parcelas:\n" + error, "Ok, vou verificar!");
        loader.query.removeEventListener(loader.listener);
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            for (DataSnapshot contador : snapshot.getChildren())
                loader.results.add(contador.getValue(Parcelas.class));
        }
        // Both callbacks detach loader.listener from loader.query and then set loader.done, so
        // either outcome ends this sale's fetch.
        loader.query.removeEventListener(loader.listener);
        loader.done = true;
    }
}
