package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import h3.a_2;
import h3.i_2;

/**
 * Loads the product record for the restock check. found stays false when the record is absent, and
 * the checker then skips the history.
 */
class ProductLoadListener implements i_2 {
    final ProductStockChecker checker;

    ProductLoadListener(ProductStockChecker checker){
        this.checker = checker;
    }

    @Override
    public void a(a_2 error){
        checker.activity.showWarningDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os dados do produto:\n\n" +
                        error.g(),
                "Ok!"
        );

        // On error found stays false, so the checker only dismisses its dialog.
        checker.done = true;
    }

    @Override
    public void b(DataSnapshot snapshot){
        if (snapshot.c()){

            checker.product = snapshot.i(Produtos.class);
            checker.found = true;
        }

        checker.done = true;
    }
}
