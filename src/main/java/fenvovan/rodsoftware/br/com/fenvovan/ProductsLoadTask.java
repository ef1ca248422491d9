/*
 * Starts a single read of the user's Produtos node, keyed by auth uid; ProductsListener fills
 * products and continues with the view and dialog given here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class ProductsLoadTask implements Runnable {
    final PerfilUsuario usuario;
    final ProgressDialog dialog;
    final View view;
    /**
     * Starts empty and is filled only by the listener.
     */
    List products;

    ProductsLoadTask(PerfilUsuario perfil, ProgressDialog dialog, View v) {
        this.usuario = perfil;
        this.dialog = dialog;
        this.view = v;
        this.products = new ArrayList();
    }

    @Override
    public void run() {
        usuario.database2.getRoot().child("Produtos").child(usuario.auth2.getUid()).addListenerForSingleValueEvent(new ProductsListener(this));
    }
}
