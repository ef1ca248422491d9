/*
 * Decides whether a sale may be edited by querying, in order, the installments and then the
 * payments that reference it, and blocks the edit if either list is non-empty. run waits on its
 * own thread by polling queryDone while listeners holding this task fill parcelas or pagamentos.
 * Results reach the UI only through Runnables posted on handler. The payment query runs only when
 * no installments were found.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class VendaEditCheckTask implements Runnable {
    final VendasPorCliente cliente;
    final Cabecalho_Venda venda;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    /**
     * Volatile, so a write made from another thread is seen by the polling loops in run.
     */
    volatile boolean queryDone;
    volatile boolean queryFailed;
    List pagamentos;
    List parcelas;

    VendaEditCheckTask(VendasPorCliente cliente, Cabecalho_Venda venda,
                       Handler handler, ProgressDialog progressDialog, Dialog dialog) {
        this.cliente = cliente;
        this.venda = venda;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.dialog = dialog;
        this.queryDone = false;
        this.parcelas = new ArrayList();
        this.pagamentos = new ArrayList();
    }

    @Override
    public void run() {
        queryDone = false;
        Query query = cliente.databaseReference.child("Parcelas")
                .child(cliente.currentUser.getUid())
                .orderByChild("uid_cab_venda")
                .startAt(venda.getUid())
                .endAt(venda.getUid());
        // startAt and endAt on the same uid select only records whose uid_cab_venda equals this
        // sale's uid.
        query.addListenerForSingleValueEvent(new VendasPorClienteParcelasListener(this));

        // Aguarda o término da consulta das parcelas
        while (!queryDone) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                cliente.showMessage("Ops, um erro :(",
                                    "Ocorreu um erro ao aguardar a consulta das parcelas",
                                    "Ok, vou verificar!");
                break;
            }
        }

        if (parcelas.size() > 0)
            handler.post(new ParcelasBlockedDialog(this));
        else {
            // Reset before the second query so the loop below waits for the payment result instead
            // of passing on the flag left by the installment query.
            queryDone = false;
            handler.post(new SearchPaymentsMessage(this));
            Query query2 = cliente.databaseReference.child("Pagamentos")
                    .child(cliente.currentUser.getUid())
                    .orderByChild("uid_cab_venda")
                    .startAt(venda.getUid())
                    .endAt(venda.getUid());
            query2.addListenerForSingleValueEvent(new VendasPorClientePagamentosListener(this));

            while (!queryDone) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    cliente.showMessage("Ops, um erro :(",
                                        "Ocorreu um erro ao aguardar a consulta dos pagamentos",
                                        "Ok, vou verificar!");
                    break;
                }
            }

            if (pagamentos.size() > 0)
                handler.post(new PagamentosBlockedDialog(this));
            // After a failed query its error was shown, and the edit does not go ahead.
            else if (!queryFailed)
                handler.post(new ProceedToEdit(this));
        }

        // Reached on every path, including when installments blocked the edit.
        progressDialog.dismiss();
    }
}
