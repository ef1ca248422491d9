/*
 * Receives the single read of the user's products and keeps either every entry or only those with
 * stock above zero, depending on the loader's filter. It then closes the loading dialog and passes
 * the list to buildProductList. On a read error it shows a warning instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class ProdutosLoadCallback implements ValueEventListener {

    final ProdutosLoader loader;

    ProdutosLoadCallback(ProdutosLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Children arrive ordered by produto. With POSITIVO, a product with stock 3 is added and
        // one with stock 0 is skipped. A filter other than the two names adds nothing.
        for (DataSnapshot pos : snapshot.getChildren()) {

            if(loader.filtro.equals("TODOS")){
               loader.produtos.add(pos.getValue(Produtos.class));
            }

            if(loader.filtro.equals("POSITIVO") && pos.getValue(Produtos.class).getEstoque_atual() > 0.0 ){
                loader.produtos.add(pos.getValue(Produtos.class));
            }
        }

        // Closed before buildProductList opens its own "Gerando" dialog, so only one progress
        // dialog is visible at a time.
        loader.dialog.dismiss();
        loader.catalogo.buildProductList(loader.produtos, loader.webView);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.catalogo.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos produtos:\n\n" + databaseError.getMessage(), "Ok!");
        loader.dialog.dismiss();
    }
}
