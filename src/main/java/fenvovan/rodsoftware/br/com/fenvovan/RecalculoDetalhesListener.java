/*
 * Recomputes a sale header's profit, total and remaining balance from its line items, read once
 * from the database, and then saves the header through editarCabecalhoVenda. When there is no
 * usable data, because the read was cancelled or the item node does not exist, it unregisters,
 * closes the progress dialog and shows a warning instead. The running sums accumulate in the
 * RecalculoVenda fields, which start at zero.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RecalculoDetalhesListener implements ValueEventListener {
    final RecalculoVenda recalculo;

    RecalculoDetalhesListener(RecalculoVenda recalculo) {
        this.recalculo = recalculo;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        recalculo.query.removeEventListener(recalculo.listener);
        recalculo.dialog.dismiss();
        recalculo.vendas.mostrarAviso("Não podemos continuar...",
                "Não foi possível ler os itens da venda, portanto não é possível " +
                "recalcular o total da venda", "Ok, vou verificar");
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                recalculo.detalhes.add((Detalhe_Venda) snapshot.getValue(Detalhe_Venda.class));
            }

            // Keep the amount already paid so the remaining value can be recomputed
            if(recalculo.venda.getRestante() < recalculo.venda.getTotal()) {
                // The amount paid is total minus restante: total 100.0 with restante 40.0 gives
                // pago 60.0. When nothing has been paid, pago stays 0.0.
                recalculo.pago = recalculo.vendas.arredondar(recalculo.venda.getTotal() - recalculo.venda.getRestante());
            }
            for(int i = 0; i < recalculo.detalhes.size(); i++) {
                // Each sum is passed through arredondar after every item, not only once at the
                // end.
                recalculo.lucro = recalculo.vendas.arredondar(recalculo.lucro + ((Detalhe_Venda) recalculo.detalhes.get(i)).getLucro());
                recalculo.total = recalculo.vendas.arredondar(recalculo.total + ((Detalhe_Venda) recalculo.detalhes.get(i)).getValor_total());
            }
            // Continuing the example, new items summing 120.0 give restante 120.0 - 60.0 = 60.0,
            // so the earlier payment is kept.
            recalculo.restante = recalculo.vendas.arredondar(recalculo.total - recalculo.pago);
            recalculo.venda.setLucro(recalculo.lucro);
            recalculo.venda.setRestante(recalculo.restante);
            recalculo.venda.setTotal(recalculo.total);
            // Unregistering before saving makes this a one-shot read, so later item changes are
            // not delivered to this listener.
            recalculo.query.removeEventListener(recalculo.listener);
            recalculo.dialog.dismiss();
            recalculo.vendas.editarCabecalhoVenda(recalculo.venda);
        } else {
            recalculo.query.removeEventListener(recalculo.listener);
            recalculo.dialog.dismiss();
            recalculo.vendas.mostrarAviso("Não podemos continuar...",
                    "Não existe nenhum produto na lista de compras, portanto não é possível " +
                    "recalcular o total da venda", "Ok, vou verificar");
        }
    }
}
