/*
 * Runnable that starts the products read for one size: it asks the Realtime Database once for the
 * nodes under Produtos/<user uid> whose uid_tam child equals tamanhoId, and LoadProductsListener
 * fills the produtos list created here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class LoadProductsTask implements Runnable {
    final ProdutosPorTamanho activity;
    final String tamanhoId;
    final ProgressDialog dialog;
    List produtos;

    LoadProductsTask(ProdutosPorTamanho activity, String tamanhoId, ProgressDialog dialog) {
        this.activity = activity;
        this.tamanhoId = tamanhoId;
        this.dialog = dialog;
        this.produtos = new ArrayList();
    }

    @Override
    public void run() {
        this.activity.databaseReference.getRoot().child("Produtos").child(this.activity.user.getUid()).orderByChild("uid_tam").equalTo(this.tamanhoId).addListenerForSingleValueEvent(new LoadProductsListener(this));
    }
}
