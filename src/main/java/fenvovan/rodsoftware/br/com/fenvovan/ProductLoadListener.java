/*
 * One-shot listener for a product record, used by ProductStockChecker. When the node exists it
 * stores the product and sets found. Every outcome sets done, which ends the checker's polling
 * loop. A missing node or a cancelled read leaves found false, so the checker only closes its
 * progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ProductLoadListener implements ValueEventListener {
    final ProductStockChecker checker;

    ProductLoadListener(ProductStockChecker checker){
        this.checker = checker;
    }

    @Override
    public void onCancelled(DatabaseError error){
        checker.activity.showWarningDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os dados do produto:\n\n" +
                        error.getMessage(),
                "Ok!"
        );

        checker.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot){
        if (snapshot.exists()){

            checker.product = snapshot.getValue(Produtos.class);
            checker.found = true;
        }

        checker.done = true;
    }
}
