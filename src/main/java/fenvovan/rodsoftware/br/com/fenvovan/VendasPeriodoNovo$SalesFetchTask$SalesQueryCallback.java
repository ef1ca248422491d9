package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback implements ValueEventListener {

    VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback(final VendasPeriodoNovo$SalesFetchTask fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * A failed date still counts as answered, so the dialog can close. Totals, list loading and
     * the payment step run only from b.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        fetcher.outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas:\n" +
                databaseError.getMessage(), "Ok!");

        fetcher.completedCount++;
        if (fetcher.completedCount == fetcher.dates.size()) {
            if (fetcher.progressDialog != null) {
                fetcher.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterator children = dataSnapshot.getChildren().iterator();

        // Filtra as vendas de acordo com os status selecionados pelo usuário.

        while (children.hasNext()) {
            DataSnapshot child = (DataSnapshot) children.next();

            // With chkTodos checked every sale is kept. Otherwise each checked status box adds the
            // sales of that status. The four statuses differ, so a sale is added at most once, and
            // with no box checked none is added.
            if (!fetcher.outer.chkTodos.isChecked()) {
                if (fetcher.outer.chkPendente.isChecked()) {
                    Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                    if (venda.getStatus().equals("PENDENTE")) {
                        fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                    }
                }
                if (fetcher.outer.chkPago.isChecked()) {
                    Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                    if (venda.getStatus().equals("PAGO")) {
                        fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                    }
                }
                if (fetcher.outer.chkParcelado.isChecked()) {
                    Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                    if (venda.getStatus().equals("PARCELADO")) {
                        fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                    }
                }
                if (fetcher.outer.chkAberto.isChecked()) {
                    Cabecalho_Venda venda = (Cabecalho_Venda) child.getValue(Cabecalho_Venda.class);
                    if (venda.getStatus().equals("ABERTA")) {
                        fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
                    }
                }
            }
            else {
                fetcher.outer.listaVendas.add((Cabecalho_Venda) child.getValue(Cabecalho_Venda.class));
            }
        }

        // Counted before the progress post and the final check, so only the last answer meets
        // dates.size().
        fetcher.completedCount++;

        // Atualiza a mensagem de progresso da consulta.
        fetcher.handler.post(new VendasPeriodoNovo$SalesFetchTask$SalesQueryCallback$SalesProgressUpdater(this));

        // Após a última resposta fecha o progresso e processa as vendas encontradas.
        if (fetcher.completedCount == fetcher.dates.size()) {
            if (fetcher.progressDialog != null) {
                fetcher.progressDialog.dismiss();
            }

            // Totals and list loading run even for an empty result. Only the payment step depends
            // on finding sales.
            fetcher.outer.atualizarTotaisVendas(fetcher.outer.listaVendas);

            fetcher.outer.carregarVendas(fetcher.outer.listaVendas);

            // Inicia a consulta aos pagamentos das vendas encontradas.

            if (fetcher.outer.listaVendas.size() > 0) {
                // Payments are fetched only when at least one sale matched. Otherwise the warning
                // is shown first and then the totals are cleared.
                fetcher.outer.baixarPagamentos(fetcher.outer.listaVendas);
            }
            else {
                fetcher.outer.mostrarAviso("Sem vendas!", "Não há vendas no período selecionado.", "Ok!");
                fetcher.outer.limparTotais();
            }
        }
    }

    final VendasPeriodoNovo$SalesFetchTask fetcher;
}
