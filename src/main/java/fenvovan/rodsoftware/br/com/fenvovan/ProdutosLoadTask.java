/*
 * Holds the activity, the progress dialog and the result list shared with ProdutosLoadListener;
 * when run, it registers that listener for one read of the current user's products.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class ProdutosLoadTask implements Runnable {

    final RelatoriosExcelProdutos activity;
    final ProgressDialog dialog;
    List produtos;

    ProdutosLoadTask(RelatoriosExcelProdutos activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        // Each task gets a fresh list, so each load starts empty.
        this.produtos = new ArrayList();
    }

    // METODO QU VAI SER EXECUTADO ASSIM QUE O OBJETO THREAD INICIA
    @Override
    public void run() {

        // REFERENCIA O FIREBASE
        activity.databaseReference.getRoot().child("Produtos").child(activity.currentUser.getUid()).orderByChild("produto").addListenerForSingleValueEvent(new ProdutosLoadListener(this));
    }
}
