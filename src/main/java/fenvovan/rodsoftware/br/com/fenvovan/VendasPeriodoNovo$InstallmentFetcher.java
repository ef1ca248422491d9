package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.List;

/**
 * Runs one installment query per sale in sales. Each answer reaches its own
 * InstallmentQueryCallback, which counts it in completedCount.
 */
class VendasPeriodoNovo$InstallmentFetcher implements Runnable {

    VendasPeriodoNovo$InstallmentFetcher(VendasPeriodoNovo vendasPeriodoNovo,
                                         final List sales,
                                         final Handler handler,
                                         final ProgressDialog progressDialog) {
        this.outer = vendasPeriodoNovo;
        this.sales = sales;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.completedCount = 0;
    }

    @Override
    public void run() {
        // listaDatas is cleared before any query starts, so installments from an earlier run are
        // not mixed in.
        outer.listaDatas.clear();
        for (int i = 0; i < sales.size(); i++) {
            outer.dbReference.getRoot().child("Parcelas")
                    .child(outer.currentUser.getUid())
                    .orderByChild("uid_cab_venda")
                    .equalTo(((Cabecalho_Venda) sales.get(i)).getUid())
                    .addListenerForSingleValueEvent(new VendasPeriodoNovo$InstallmentFetcher$InstallmentQueryCallback(this));
         }
    }

    final List sales;
    /**
     * Compared with sales.size() to detect the last answer.
     */
    int completedCount;
    final VendasPeriodoNovo outer;
    final Handler handler;
    final ProgressDialog progressDialog;
}
