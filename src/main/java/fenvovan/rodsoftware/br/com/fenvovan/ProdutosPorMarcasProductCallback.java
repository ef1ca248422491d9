/*
 * Receives the single answer to the brand's product query started by
 * ProdutosPorMarcasProductLoader and writes the outcome back through that loader's activity. On
 * success every child becomes a Produtos in the loader's list, which is published to the activity
 * and summarized. On failure an error message is shown instead. Either way the loader's progress
 * dialog, when there is one, is dismissed last.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ProdutosPorMarcasProductCallback implements ValueEventListener {
    /**
     * Shared with the loader: this callback fills its products list and uses its activity and
     * dialog.
     */
    private final ProdutosPorMarcasProductLoader loader;

    ProdutosPorMarcasProductCallback(ProdutosPorMarcasProductLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.activity.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao tentar listar os produtos:\n\n" + error.getMessage(),
                "Ok!");
        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
    }

    /**
     * Appends every child to the loader's list. That list then becomes the activity's product list
     * before the summary refresh, so the PDF button and mode switches see the loaded products.
     */
    @Override
    public void onDataChange(DataSnapshot dados) {
        // Montar a lista de produtos encontrados
        for (DataSnapshot ds: dados.getChildren()){
            Produtos prod = ds.getValue(Produtos.class);
            loader.products.add(prod);
        }

        loader.activity.updateSummary(
                loader.activity.produtos_marcas = loader.products);

        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
    }
}
