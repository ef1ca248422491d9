package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers LoadProductsListener. produtos starts empty for each task, and activity.user must be
 * non-null.
 */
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
        this.activity.databaseReference.J().G("Produtos").G(this.activity.user.N()).q("uid_tam").k(this.tamanhoId).b(new LoadProductsListener(this));
    }
}
