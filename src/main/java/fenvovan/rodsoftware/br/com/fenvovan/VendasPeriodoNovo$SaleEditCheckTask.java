package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

// Verifica se a venda possui parcelas ou pagamentos vinculados antes de permitir a sua edição.
class VendasPeriodoNovo$SaleEditCheckTask implements Runnable {

    VendasPeriodoNovo$SaleEditCheckTask(final VendasPeriodoNovo vendasPeriodoNovo,
                                        final Cabecalho_Venda sale,
                                        final Handler handler,
                                        final ProgressDialog progress,
                                        final Dialog confirmDialog) {
        outer = vendasPeriodoNovo;
        this.sale = sale;
        this.handler = handler;
        this.progress = progress;
        this.confirmDialog = confirmDialog;

        // queryDone is shared with the query callbacks, which set it to true once their answer has
        // been stored.
        queryDone = false;
        installments = new ArrayList();
        payments = new ArrayList();
    }

    @Override
    public void run() {
        // Impede a edição caso a venda tenha parcelas vinculadas a ela.

        queryDone = false;

        // Installments are checked first. Payments are queried only when none are found.
        outer.dbReference.child("Parcelas")
                .child(outer.currentUser.getUid())
                .orderByChild("uid_cab_venda")
                .startAt(sale.getUid())
                .endAt(sale.getUid())
                .addListenerForSingleValueEvent(new VendasPeriodoNovo$SaleEditCheckTask$InstallmentsQueryCallback(this));

        // Aguarda o término da consulta assíncrona das parcelas.

        while (!queryDone) {
            // This loop blocks the running thread in 100 ms steps, so message and dialog changes
            // are posted through handler.
            try {
                Thread.sleep(100);
            }
            catch (Exception e) {
                // If the sleep throws, the warning is shown and waiting stops. The check below
                // then uses whatever was collected so far.
                outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao aguardar a consulta " +
                        "das parcelas", "Ok, vou verificar!");
                break;
            }
        }

        // queryDone is reset inside this branch before the payments query, or the second wait
        // would end at once on the first query's flag.
        if (installments.size() <= 0) {
            // Consulta os pagamentos vinculados à venda.
            queryDone = false;
            handler.post(new VendasPeriodoNovo$SaleEditCheckTask$PaymentsSearchMessage(this));

            outer.dbReference.child("Pagamentos")
                    .child(outer.currentUser.getUid())
                    .orderByChild("uid_cab_venda")
                    .startAt(sale.getUid())
                    .endAt(sale.getUid())
                    .addListenerForSingleValueEvent(new VendasPeriodoNovo$SaleEditCheckTask$PaymentsQueryCallback(this));

            // Aguarda o término da consulta assíncrona dos pagamentos.

            while (!queryDone) {
                try {
                    Thread.sleep(100);
                }
                catch (Exception e) {
                    outer.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao aguardar a consulta " +
                            "dos pagamentos", "Ok, vou verificar!");
                    break;
                }
            }

            if (payments.size() > 0) {
                // Mostra a mensagem de bloqueio para a edição da venda referente aos pagamentos.
                handler.post(new VendasPeriodoNovo$SaleEditCheckTask$PaymentsBlockedMessage(this));
            }
            else {
                handler.post(new VendasPeriodoNovo$SaleEditCheckTask$OpenSaleEditor(this));
            }
        }
        else {
            // Informa o usuário sobre o bloqueio da edição, devido à existência de uma ou mais
            // parcelas vinculadas à venda.
            handler.post(new VendasPeriodoNovo$SaleEditCheckTask$InstallmentsBlockedMessage(this));
        }

        // Reached on every path, after the result message has been posted.
        progress.dismiss();
    }

    boolean queryDone;
    List installments;
    List payments;
    final VendasPeriodoNovo outer;
    final Cabecalho_Venda sale;
    final Handler handler;
    final ProgressDialog progress;
    final Dialog confirmDialog;
}
