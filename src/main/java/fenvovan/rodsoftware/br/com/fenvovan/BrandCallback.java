/*
 * Firebase value listener for a ProdutosPorMarcasBrandLoader: it stores the brand read from the
 * snapshot on the loader, shows the brand name on the activity, and closes the loader's progress
 * dialog on both success and cancellation.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class BrandCallback implements ValueEventListener {

    private final ProdutosPorMarcasBrandLoader loader;

    BrandCallback(ProdutosPorMarcasBrandLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        loader.activity.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os dados da marca:\n\n" + error.getMessage(),
                "Ok!");
        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dados) {
        Marcas marc = dados.getValue(Marcas.class);
        // The brand field is overwritten even when the snapshot holds no value, so a later read
        // can find null there.
        loader.brand = marc;

        if (marc != null) {
            loader.activity.textViewMarca.setText(loader.brand.getMarca());
        }

        if (loader.dialog != null) {
            loader.dialog.dismiss();
        }
    }

}
