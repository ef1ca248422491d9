/*
 * Reads one brand once from Marcas, under the current user's uid and the given brandId.
 * BrandCallback receives this loader, so it can reach the brand field, the activity and the
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

/**
 * Fetches the single brand record for the logged-in user. BrandCallback then fills the brand name
 * and closes the dialog.
 */
class ProdutosPorMarcasBrandLoader implements Runnable {
    final ProdutosPorMarcas activity;
    final ProgressDialog dialog;
    final String brandId;
    Marcas brand;

    ProdutosPorMarcasBrandLoader(ProdutosPorMarcas activity, String brandId, ProgressDialog dialog){
        this.activity = activity;
        this.brandId = brandId;
        this.dialog = dialog;

        // brand starts as an empty Marcas, so the field is non-null before the read completes.
        brand = new Marcas();
    }

    @Override
    public void run() {
        // Buscar apenas a marca atual
        activity.dbReferencia
                .getRoot()
                .child("Marcas")
                .child(activity.usuario.getUid())
                .child(brandId)
                .addListenerForSingleValueEvent(new BrandCallback(this));
    }
}
