package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * Appends to the activity's installment list. An empty result succeeds, and the worker then treats
 * the installments step as passed.
 */
class SaleInstallmentsListener implements i_2 {
    final SaleLoader loader;

    SaleInstallmentsListener(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void a(a_2 error){
        loader.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a listagem de parcelas da " +
                        "venda:\n\n" + error.g(),
                "Ok!"
        );

        loader.done = true;
        loader.success = false;
    }

    @Override
    public void b(DataSnapshot snapshot){
        for (DataSnapshot ds: snapshot.d()){
            loader.activity.installments.add(ds.i(Parcelas.class));
        }

        loader.done = true;
        loader.success = true;
    }
}
