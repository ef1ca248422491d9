package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * Appends to the activity's cart list, so a second load would duplicate the items. An empty result
 * still succeeds with an empty cart.
 */
class SaleCartListener implements i_2 {
    final SaleLoader loader;

    SaleCartListener(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void a(a_2 error){
        loader.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os itens no carrinho da " +
                        "venda selecionada:\n\n" + error.g(),
                "Ok!"
        );

        loader.done = true;
        loader.success = false;
    }

    @Override
    public void b(DataSnapshot snapshot){
        for (DataSnapshot ds: snapshot.d()){
            loader.activity.cartItems.add(ds.i(Detalhe_Venda.class));
        }
        loader.done = true;
        loader.success = true;
    }
}
