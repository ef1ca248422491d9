/*
 * Handles the single read requested by LoadProdutoTask. If the product still exists it becomes
 * Vendendo.selectedProduct, its sale price is replaced by the unit value recorded in the sale
 * detail, and the add-product dialog opens in EDITAR mode; a missing product produces an
 * explanatory message instead. The progress dialog is closed on every path.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ProdutoLoadCallback implements ValueEventListener {

    final LoadProdutoTask task;

    ProdutoLoadCallback(LoadProdutoTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.vendendo.showMessage("Ops, um erro :(", "Ocorreu um erro ao obter os dados do produto selecionado:\n\n"+ databaseError.getMessage().toString(),"Ok!");
        task.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists()){
            task.vendendo.selectedProduct = new Produtos();
            task.vendendo.selectedProduct = dataSnapshot.getValue(Produtos.class);
            // Using the detail's valor_uni keeps the price already charged in this sale instead of
            // the value stored on the product.
            task.vendendo.selectedProduct.setValor_venda(task.saleDetail.getValor_uni());

            task.vendendo.showAddProductDialog(task.vendendo.selectedProduct, "EDITAR");

            // The item dialog is closed only when the edit dialog opens; if the product is missing
            // it stays open.
            task.itemDialog.dismiss();
        } else {
            task.vendendo.showMessage("Não podemos...","O produto selecionado foi excluído, por isso não podemos editar este produto. Você deve excluir o produto da lista do carrinho de compras e adicionar novamente o produto desejado.","Ok, vou fazer isto!");
        }

        task.progressDialog.dismiss();
    }
}
