/*
 * Looks up the stock history entries of one product that belong to a given sale, so that the entry
 * tied to a specific sale detail can be removed. run queries Historico_Baixa under the user uid
 * and the product uid, keeping only children whose uid_cab_venda equals saleKey, and
 * HistoricoBaixaCallback scans that one-time result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class FindHistoricoBaixaTask implements Runnable {

    final Vendendo vendendo;
    final Produtos produto;
    final String saleKey;
    final Detalhe_Venda saleDetail;
    final ProgressDialog progressDialog;
    /**
     * Starts as an empty instance and is overwritten by the callback with each entry it reads, so
     * afterwards it holds the matched entry or the last one examined.
     */
    Historico_Baixa historico;

    FindHistoricoBaixaTask(Vendendo vendendo, Produtos produto, String saleKey, Detalhe_Venda saleDetail, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.produto = produto;
        this.saleKey = saleKey;
        this.saleDetail = saleDetail;
        this.progressDialog = progressDialog;
        this.historico = new Historico_Baixa();
    }

    @Override
    public void run() {
        vendendo.databaseRef.getRoot().child("Historico_Baixa").child(vendendo.currentUser.getUid()).child(produto.getUid()).orderByChild("uid_cab_venda")
                .equalTo(saleKey).addListenerForSingleValueEvent(new HistoricoBaixaCallback(this));
    }
}
