package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Callbacks for one sale's installment query. Each ends by setting done so the loader's wait loop
 * moves on to the next sale.
 */
class InstallmentFetchListener implements i_2 {

    final InstallmentLoader loader;

    InstallmentFetchListener(InstallmentLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(a_2 error) {
        // After an error this sale adds no installments, and loading still continues.
        loader.outer.exibirAlerta("Ops um erro :(", "Ocorreu um erro ao obter os dados das parcelas:\n" + error, "Ok, vou verificar!");
        loader.query.s(loader.listener);
        loader.done = true;
    }

    @Override
    public void b(DataSnapshot snapshot) {
        // Nothing is added when snapshot.c() is false.
        if (snapshot.c()) {
            for (DataSnapshot contador : snapshot.d())
                loader.results.add(contador.getValue(Parcelas.class));
        }
        loader.query.s(loader.listener);
        loader.done = true;
    }
}
