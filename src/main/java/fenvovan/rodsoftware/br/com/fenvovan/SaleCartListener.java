/*
 * One-shot listener for the sale's Det_Venda node, used by SaleLoader. It appends every child to
 * the activity's cartItems, then sets success and done so the loader moves on to payments.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class SaleCartListener implements ValueEventListener {
    final SaleLoader loader;

    SaleCartListener(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error){
        loader.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os itens no carrinho da " +
                        "venda selecionada:\n\n" + error.getMessage(),
                "Ok!"
        );

        // After a cancelled read the error dialog finishes the screen, and clearing success makes
        // the loader post SaleDetailsErrorDialog.
        loader.success = false;
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot){
        // An empty or missing node adds nothing and still counts as success, so a sale with no
        // items loads normally.
        for (DataSnapshot ds: snapshot.getChildren()){
            loader.activity.cartItems.add(ds.getValue(Detalhe_Venda.class));
        }
        loader.success = true;
        loader.done = true;
    }
}
