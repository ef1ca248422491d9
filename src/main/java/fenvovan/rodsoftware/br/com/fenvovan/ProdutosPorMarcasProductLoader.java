/*
 * Runs one read of the current user's Produtos node filtered by brand id, passing itself to the
 * callback so the results land in products.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the user's products whose "uid_marc" field equals the brand id; ProductCallback receives
 * the result.
 */
class ProdutosPorMarcasProductLoader implements Runnable {
    final ProdutosPorMarcas activity;
    final ProgressDialog dialog;
    final String brandId;
    /**
     * Starts empty and is filled only by the callback, which then hands this same list to the
     * activity.
     */
    List products;

    ProdutosPorMarcasProductLoader(ProdutosPorMarcas activity, String brandId, ProgressDialog dialog){
        this.activity = activity;
        this.brandId = brandId;
        this.dialog = dialog;

        products = new ArrayList<>();
    }

    /**
     * addListenerForSingleValueEvent delivers one answer and then detaches, so the callback runs
     * once per run.
     */
    @Override
    public void run() {
        // Buscar a lista dos produtos desta marca
        activity.dbReferencia
                .getRoot()
                .child("Produtos")
                .child(activity.usuario.getUid())
                .orderByChild("uid_marc")
                .equalTo(brandId)
                .addListenerForSingleValueEvent(new ProdutosPorMarcasProductCallback(this));
    }
}
