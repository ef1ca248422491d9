/*
 * Totals one day's sales from the Cab_Venda query result and writes them to the profile screen. It
 * resets every counter on the loader, walks the snapshot's children and keeps those whose data
 * equals the loader's date. It splits them by status into open, pending and paid groups while also
 * summing total, count and expected profit. After writing the labels it detaches, closes the
 * dialog and starts the payments summary, which in turn starts the expenses summary, so the three
 * panels load in that order.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// ==========================================================================
// SalesSummaryLoader — listener de resultado da query
// A maior parte são cálculos de totalizadores
// ==========================================================================
class PerfilUsuarioSalesSummaryListener implements ValueEventListener {

    /**
     * Writes straight into the loader's fields. The loader owns the query, the listener handle and
     * the running totals. After a successful snapshot, this listener detaches itself and calls
     * showPaymentsSummary with the date shown on screen.
     */
    final PerfilUsuarioSalesSummaryLoader loader;

    PerfilUsuarioSalesSummaryListener(PerfilUsuarioSalesSummaryLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // tratamento de erro
        loader.query.removeEventListener(loader.listener);
        // On error no totals are written, so the labels keep their previous values and the
        // payments summary is not started.
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Limpa os dados da lista de pedidos, caso eles já existam!
        loader.sales.clear();

        // "Zera" a variavel que vai alimentar a caixa de total...
        loader.total = 0.0;
        // Every total is reset before the loop because a value listener can deliver more than one
        // snapshot. Without the reset, a second delivery would add on top of the first.
        loader.pendingBalance = 0.0;
        loader.paidTotal = 0.0;
        loader.partialPaid = 0.0;
        loader.profit = 0.0;
        // The int counters are reset along with the boxed totals, which keeps every figure in step
        // with the cleared sales list.
        loader.count = 0;
        loader.openCount = 0;
        loader.pendingCount = 0;
        loader.paidCount = 0;

        // loader.sale is overwritten for every child. After the loop it holds the last child read,
        // whether or not that child matched the date.
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            // Transforma o objeto em um pedido usando o Modelo de Pedido...
            loader.sale = data.getValue(Cabecalho_Venda.class);

            // considera apenas as vendas da data selecionada
            if (loader.sale.getData().equals(loader.date)) {

                //Adiciona o objeto pedido, à lista de pedidos...
                loader.sales.add(loader.sale);

                // Total, count and profit include every sale of the date, whatever its status.
                loader.total = loader.total + loader.sale.getTotal();
                loader.count++;
                loader.profit = loader.profit
                        + loader.sale.getLucro();

                // Statuses are compared as exact, case-sensitive strings. Any other status counts
                // only toward the general total, count and profit.
                if (loader.sale.getStatus().equals("ABERTA")) {
                    loader.openCount++;
                }

                // Only PENDENTE sales feed the receivable figure, and they add getRestante rather
                // than getTotal. Example: two pending sales with 30.00 and 20.00 remaining give
                // pendingBalance 50.00 and pendingCount 2.
                if (loader.sale.getStatus().equals("PENDENTE")) {
                    loader.pendingBalance = loader.pendingBalance
                            + loader.sale.getRestante();
                    loader.pendingCount++;
                }

                // A pending sale that is already partly paid adds its paid part here. Example: a
                // total of 100.00 with 30.00 remaining adds 70.00 here and 30.00 to
                // pendingBalance.
                if ((loader.sale.getStatus().equals("PENDENTE"))
                        && (loader.sale.getRestante() < loader.sale.getTotal())) {
                    loader.partialPaid = loader.partialPaid
                            + (loader.sale.getTotal() - loader.sale.getRestante());
                }

                // PAGO sales add their full total to paidTotal; their getRestante is not read.
                if (loader.sale.getStatus().equals("PAGO")) {
                    loader.paidTotal = loader.paidTotal + loader.sale.getTotal();
                    loader.paidCount++;
                }

            }
        }

        // -----
        // Escreve as informações calculadas na tela
        //-----

        loader.perfil.totalReceber.setText(loader.perfil.formatCurrency(loader.pendingBalance));
        loader.perfil.totalRecebido.setText(loader.perfil.formatCurrency(loader.paidTotal));
        loader.perfil.totalRecebidoParcial.setText(loader.perfil.formatCurrency(loader.partialPaid));

        // Counts are written as plain integers. Example: one ABERTA, two PENDENTE and one PAGO
        // sale show 1, 2 and 1, while countGeral shows 4 or more, since other statuses count only
        // there.
        loader.perfil.countAndamento.setText(String.valueOf(loader.openCount));
        loader.perfil.countReceber.setText(String.valueOf(loader.pendingCount));
        loader.perfil.countRecebido.setText(String.valueOf(loader.paidCount));

        loader.perfil.totalGeral.setText(loader.perfil.formatCurrency(loader.total));
        loader.perfil.countGeral.setText(String.valueOf(loader.count));
        // lucroPrevisto sums getLucro over every matching sale, open and pending ones included, so
        // it is not limited to money already received.
        loader.perfil.lucroPrevisto.setText(loader.perfil.formatCurrency(loader.profit));

        //Interrompe o evento de listener
        loader.query.removeEventListener(loader.listener);
        //Fecha a mensagem de progresso
        loader.progressDialog.dismiss();

        // Calcula os pagamentos do dia
        loader.perfil.showPaymentsSummary(loader.perfil.dataSelecionada.getText().toString());

    }
}
