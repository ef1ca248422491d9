package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

// Consulta as vendas de cada data do período.
// O progresso é atualizado a cada resposta recebida.
class VendasPeriodoNovo$SalesFetchTask implements Runnable {

    VendasPeriodoNovo$SalesFetchTask(VendasPeriodoNovo vendasPeriodoNovo,
                                     List list, Handler handler,
                                     ProgressDialog progressDialog) {
        this.outer = vendasPeriodoNovo;
        this.dates = list;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.completedCount = 0;
    }

    @Override
    public void run() {
        // listaVendas is cleared first, so sales from an earlier period are not kept.
        outer.listaVendas.clear();
        // One query per date. With an empty list no query is issued and no callback runs. Sales
        // are added in answer order, not date order.
        for (int i = 0; i < dates.size(); i++) {
            String date = (String) dates.get(i);
            outer.dbReference.getRoot().child("Cab_Venda")
                    .child(outer.currentUser.getUid())
                    .orderByChild("data")
                    .equalTo(date)
                    .addListenerForSingleValueEvent(new VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback(this));
        }
    }

    final List dates;
    int completedCount;
    final VendasPeriodoNovo outer;
    final Handler handler;
    final ProgressDialog progressDialog;
}
