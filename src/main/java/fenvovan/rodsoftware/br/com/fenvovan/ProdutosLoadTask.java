package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class ProdutosLoadTask implements Runnable {

    final RelatoriosExcelProdutos activity;
    final ProgressDialog dialog;
    /**
     * New for each task, so each load starts empty. ProdutosLoadListener fills it, then passes it
     * to generateExcel.
     */
    List produtos;

    ProdutosLoadTask(RelatoriosExcelProdutos activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.produtos = new ArrayList();
    }

    // METODO QU VAI SER EXECUTADO ASSIM QUE O OBJETO THREAD INICIA
    @Override
    public void run() {

        // REFERENCIA O FIREBASE
        activity.databaseReference.J().G("Produtos").G(activity.currentUser.N()).q("produto").b(new ProdutosLoadListener(this));
    }
}
