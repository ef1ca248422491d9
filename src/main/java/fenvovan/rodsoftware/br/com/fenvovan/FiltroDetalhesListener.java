/*
 * Handles the answer to the sale-detail query that FiltroDetalhes starts. It rebuilds the item
 * list and total, keeps only the items whose product contains the uppercased filter, and hands the
 * result to configurarListaItens. It then unregisters itself and dismisses the progress dialog. A
 * cancelled read also unregisters and dismisses the dialog, but leaves the lists untouched.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class FiltroDetalhesListener implements ValueEventListener {
    final FiltroDetalhes filtroDetalhes;
    final Query query;

    FiltroDetalhesListener(FiltroDetalhes filtroDetalhes, Query query) {
        this.filtroDetalhes = filtroDetalhes;
        this.query = query;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        query.removeEventListener(filtroDetalhes.listener);
        filtroDetalhes.progress.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        filtroDetalhes.itens.clear();
        filtroDetalhes.filtrados.clear();
        // Resetting first keeps a repeated delivery from adding onto an earlier sum; for example,
        // items worth 10.0 and 5.5 leave 15.5.
        filtroDetalhes.valorTotal = 0.0;
        for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Detalhe_Venda detalheVenda = (Detalhe_Venda) snapshot.getValue(Detalhe_Venda.class);
            filtroDetalhes.itens.add(detalheVenda);
            filtroDetalhes.valorTotal = filtroDetalhes.valorTotal + detalheVenda.getValor_total();
            // This is posted once per item, and each post reads valorTotal when it runs rather
            // than when it was posted, so the TextView may show a later sum.
            filtroDetalhes.handler.post(new AtualizaValorTexto(this));
        }

        // An empty filter keeps every item
        if(filtroDetalhes.filtro.equals("")) {
            // Here filtrados becomes the same list object as itens, not a copy.
            filtroDetalhes.filtrados = filtroDetalhes.itens;
        } else {
            for(int i = 0; i < filtroDetalhes.itens.size(); i++) {
                if(((Detalhe_Venda)filtroDetalhes.itens.get(i)).getProduto().contains(filtroDetalhes.filtro.toUpperCase())) {
                    filtroDetalhes.filtrados.add(filtroDetalhes.itens.get(i));
                }
            }
        }

        filtroDetalhes.vendas.configurarListaItens(filtroDetalhes.venda, filtroDetalhes.filtrados, filtroDetalhes.listView,
                filtroDetalhes.dialogCarrinho, filtroDetalhes.dialogItens);

        // Removing the listener here makes this a one-shot read, so later changes under the node
        // are not delivered.
        query.removeEventListener(filtroDetalhes.listener);
        filtroDetalhes.progress.dismiss();
    }
}
