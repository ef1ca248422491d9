/*
 * Runnable that fans out one single-read payment query per sale header for VendasPeriodoNovo. All
 * queries feed VendasPeriodoNovoPagamentosListener instances that share this loader. The loader
 * owns the concluidos counter; it only reads the header list, handler and dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.List;

class VendasPeriodoNovoPagamentosLoader implements Runnable {
    final VendasPeriodoNovo vendas;
    final List cabecalhos;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Counts replies from all headers. It starts at zero, and run does not reset it.
     */
    int concluidos;

    VendasPeriodoNovoPagamentosLoader(VendasPeriodoNovo vendas, List cabecalhos, Handler handler, ProgressDialog dialog) {
        this.vendas = vendas;
        this.cabecalhos = cabecalhos;
        this.handler = handler;
        this.dialog = dialog;
        concluidos = 0;
    }

    @Override
    public void run() {
        // The list is cleared before any query starts, so payments from every header accumulate
        // into one list.
        vendas.listaItens.clear();

        // One listener per header, all sharing this loader; concluidos counts finished queries so
        // the last one can be detected.
        for(int i = 0; i < cabecalhos.size(); i++) {
            // The raw List is cast per element, so every entry must be a Cabecalho_Venda. An empty
            // list starts no query, so nothing counts or closes the dialog.
            String uidCabVenda = ((Cabecalho_Venda) cabecalhos.get(i)).getUid();
            vendas.dbReference.getRoot().child("Pagamentos").child(vendas.currentUser.getUid()).orderByChild("uid_cab_venda").equalTo(uidCabVenda).addListenerForSingleValueEvent(new VendasPeriodoNovoPagamentosListener(this));
        }
    }
}
