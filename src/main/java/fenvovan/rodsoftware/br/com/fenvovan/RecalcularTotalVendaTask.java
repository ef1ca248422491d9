/*
 * Holds the state for recalculating one sale's totals. run starts a listener on the sale's item
 * records, and DetalhesVendaListener fills detalhes and the numeric fields, then writes them back
 * to the header.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class RecalcularTotalVendaTask implements Runnable {
    final VendasPorCliente cliente;
    ValueEventListener listener;
    Query query;
    final Cabecalho_Venda venda;
    List detalhes;
    Double total;
    Double lucro;
    Double restante;
    Double valorPago;
    final ProgressDialog progressDialog;

    RecalcularTotalVendaTask(VendasPorCliente cliente, Cabecalho_Venda venda,
                             ProgressDialog progressDialog) {
        this.cliente = cliente;
        this.venda = venda;
        this.progressDialog = progressDialog;
        // The sums accumulate into these fields, so they must start at zero before the listener
        // fires.
        detalhes = new ArrayList();
        total = Double.valueOf("0.0");
        lucro = Double.valueOf("0.0");
        restante = Double.valueOf("0.0");
        valorPago = Double.valueOf("0.0");
    }

    @Override
    public void run() {
        // Items are stored under Det_Venda, then the signed-in user's uid, then the sale uid.
        query = cliente.databaseReference.child("Det_Venda")
                .child(cliente.currentUser.getUid()).child(venda.getUid());

        // Kept so that DetalhesVendaListener can unregister itself from query.
        listener = query.addValueEventListener(new DetalhesVendaListener(this));
    }
}
