/*
 * Collects the Pagamentos records of every sale, one sale at a time, on a worker thread. Each pass
 * clears done, posts a PaymentMessageTask with the sale index and attaches a PaymentFetchListener
 * to a query bounded to the sale's uid. It then polls done every 10 ms. Once every sale is
 * handled, a PaymentsFinishTask is posted with this loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the same per-sale wait loop as VendasPorPeriodoSaleDetailsLoader, but collects Pagamentos records into
 * payments.
 */
class VendasPorPeriodoPaymentsLoader implements Runnable {

    final VendasPorPeriodo outer;
    final List sales;
    final Handler handler;
    final ProgressDialog dialog;

    /**
     * Starts empty for each loader, so a run begins with no payments from earlier loads.
     */
    List payments;
    /**
     * volatile because the listener writes it on another thread while run polls it. Without that,
     * the loop might never see the change.
     */
    volatile boolean done;
    /**
     * Replaced on every pass, so only the current sale's query and listener are held.
     */
    Query query;
    ValueEventListener listener;

    VendasPorPeriodoPaymentsLoader(VendasPorPeriodo outer, List sales, Handler handler, ProgressDialog dialog) {
        this.outer = outer;
        this.sales = sales;
        this.handler = handler;
        this.dialog = dialog;
        this.payments = new ArrayList();
        // Starts true, so the flag is false only while a sale's query is pending.
        this.done = true;
    }

    @Override
    public void run() {
        // Every element of sales is cast to Cabecalho_Venda below, so the list may hold nothing
        // else.
        for (int i = 0; i < sales.size(); i++) {
            done = false;
            handler.post(new PaymentMessageTask(this, i));
            // The path is "Pagamentos", then the currentUser.getUid() value, then "uid_cab_venda". The
            // sale uid is passed to both x and f.
            query = outer.databaseRef.child("Pagamentos").child(outer.currentUser.getUid()).orderByChild("uid_cab_venda")
                    .startAt(((Cabecalho_Venda) sales.get(i)).getUid()).endAt(((Cabecalho_Venda) sales.get(i)).getUid());
            // Both are kept in fields so the listener can pass them to query.s once it has handled
            // the sale.
            listener = query.addValueEventListener(new PaymentFetchListener(this));
            // Waits until the listener has handled this sale before moving on
            while (!done) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    // Only an InterruptedException from sleep lands here. After the warning,
                    // polling resumes, because done is still false.
                    outer.showMensagemAviso("Ops, um erro :(", "Ocorreu um erro ao obter os dados de pagamentos!", "Ok, vou verificar!");
                }
            }
        }
        // Posted only after every sale is handled, including when sales is empty.
        handler.post(new PaymentsFinishTask(this));
    }
}
