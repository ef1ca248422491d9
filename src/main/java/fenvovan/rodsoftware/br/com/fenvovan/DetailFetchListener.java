package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Callbacks for one sale's detail query. Each ends by setting done, which lets the loader's wait
 * loop move on to the next sale.
 */
class DetailFetchListener implements i_2 {

    final SaleDetailsLoader loader;

    DetailFetchListener(SaleDetailsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(a_2 error) {
        // After an error this sale adds nothing, and the loop still continues.
        loader.outer.exibirAlerta("Ops um erro :(", "Ocorreu um erro ao obter o detalhe da venda:\n" + error, "Ok, vou verificar!");
        loader.query.s(loader.listener);
        loader.done = true;
    }

    @Override
    public void b(DataSnapshot snapshot) {
        // Nothing is added when snapshot.c() is false.
        if (snapshot.c()) {
            for (DataSnapshot contador : snapshot.d())
                loader.details.add(contador.getValue(Detalhe_Venda.class));
        }
        loader.query.s(loader.listener);
        loader.done = true;
    }
}
