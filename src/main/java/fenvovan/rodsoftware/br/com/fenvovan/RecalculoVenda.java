/*
 * Starts a one-time recalculation of a sale header by listening to that sale's item node under
 * Det_Venda for the current user. It holds the running profit, total, paid and remaining sums, the
 * item list, and the query and listener registration. RecalculoDetalhesListener reads these fields
 * to add up the sums and later to unregister. The constructor sets each sum to zero.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class RecalculoVenda implements Runnable {
    final VendasPeriodoNovo vendas;
    final Cabecalho_Venda venda;
    final ProgressDialog dialog;
    Double lucro;
    Double total;
    Double restante;
    Double pago;
    List detalhes;
    Query query;
    ValueEventListener listener;

    RecalculoVenda(VendasPeriodoNovo vendas, Cabecalho_Venda venda, ProgressDialog dialog) {
        this.vendas = vendas;
        this.venda = venda;
        this.dialog = dialog;
        this.detalhes = new ArrayList();
        this.lucro = 0.0;
        this.total = 0.0;
        this.restante = 0.0;
        this.pago = 0.0;
    }

    @Override
    public void run() {
        String uidCabecalho = venda.getUid();
        query = vendas.dbReference.child("Det_Venda").child(vendas.currentUser.getUid()).child(uidCabecalho);
        listener = query.addValueEventListener(new RecalculoDetalhesListener(this));
    }
}
