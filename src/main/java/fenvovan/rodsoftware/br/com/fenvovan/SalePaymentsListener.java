package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * Appends to the activity's payment list. An empty result succeeds with no payments. The error
 * text is lowercased before display.
 */
class SalePaymentsListener implements i_2 {
    final SaleLoader loader;

    SalePaymentsListener(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void a(a_2 error){
        loader.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de pagamentos: \n\n" +
                        error.g().toLowerCase(),
                "Ok!"
        );

        loader.done = true;
        loader.success = false;
    }

    @Override
    public void b(DataSnapshot snapshot){
        for (DataSnapshot ds: snapshot.d()){
            loader.activity.payments.add(ds.i(Pagamentos.class));
        }

        loader.done = true;
        loader.success = true;
    }
}
