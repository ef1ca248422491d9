/*
 * Checks on a worker thread whether a client still has sales, payments or installments before
 * deletion is offered. run makes three queries in a fixed order, each under the signed-in user's
 * node and limited to children whose uid_cliente is the client's uid. After attaching each
 * listener it polls the shared done flag until it turns true. The listeners get this loader and
 * fill salesList, paymentsList and installmentsList. Progress text and the final dialog go through
 * handler: ConfirmDeleteRunnable when all three lists are empty, otherwise
 * MovementsBlockedRunnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class ClienteMovimentosLoader implements Runnable {
    final ListarClientes activity;
    final Handler         handler;
    final ProgressDialog  progress;
    final Clientes       cliente;
    ValueEventListener                valueListener;
    List               salesList;
    List               paymentsList;
    List               installmentsList;
    /**
     * Handshake between run and the listeners: run sets it false before each query and waits until
     * it is true again; it starts true, so the loader is idle until run begins.
     */
    Boolean            done;
    final Dialog       dialog;
    Query              query;
    ClienteMovimentosLoader(ListarClientes activity, Handler handler, ProgressDialog progress, Clientes cliente,
            Dialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.progress = progress;
        this.cliente = cliente;
        this.dialog = dialog;
        // The lists start empty, so a step that adds nothing leaves its count at zero for the
        // final check.
        salesList = new ArrayList();
        paymentsList = new ArrayList();
        installmentsList = new ArrayList();
        done = true;
    }
        @Override
    public void run() {
            // ATENÇÃO A INICIALIZAÇÃO É CONFORME AS LISTAS ABAIXO E NÃO ALTERNADAS!!!
        done = false;
        // 1º procura se o cliente é dono de Vendas
        handler.post(new ShowSalesProgress(this));
        // startAt and endAt with the same uid keep only the children whose uid_cliente equals the
        // client's uid exactly.
        query = activity.databaseRef.child("Cab_Venda")
                                    .child(activity.user.getUid())
                                    .orderByChild("uid_cliente")
                                    .startAt(cliente.getUid())
                                    .endAt(cliente.getUid());
        valueListener = query.addValueEventListener(new ListarClientesSalesListener(this));
        // done is checked before sleeping, so a callback that has already fired costs no wait.
        // Otherwise the step ends up to about a second after done turns true. Exceptions from
        // sleep, including interrupts, are ignored and the loop keeps waiting.
        while (!done) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        done = false;
        // 2º procura se o cliente é dono de Pagamentos
        handler.post(new ShowPaymentsProgress(this));
        query = activity.databaseRef.child("Pagamentos")
                                    .child(activity.user.getUid())
                                    .orderByChild("uid_cliente")
                                    .startAt(cliente.getUid())
                                    .endAt(cliente.getUid());
        valueListener = query.addValueEventListener(new PaymentsListener(this));
        while (!done) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        done = false;
        // 3º procura se o cliente é dono de Parcelas
        handler.post(new ShowInstallmentsProgress(this));
        query = activity.databaseRef.child("Parcelas")
                                    .child(activity.user.getUid())
                                    .orderByChild("uid_cliente")
                                    .startAt(cliente.getUid())
                                    .endAt(cliente.getUid());
        valueListener = query.addValueEventListener(new ListarClientesInstallmentsListener(this));
        while (!done) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        // Verificar todas as movimentações e exibir a mensagem de aviso se houver
        progress.dismiss();
        // Sizes can't be negative, so this is true only when all three lists are empty; one row in
        // any list blocks deletion.
        if (salesList.size() <= 0 && paymentsList.size() <= 0 && installmentsList.size() <= 0) {
                 handler.post(new ConfirmDeleteRunnable(this));
        } else {
            handler.post(new MovementsBlockedRunnable(this));
        }
        }
    }
