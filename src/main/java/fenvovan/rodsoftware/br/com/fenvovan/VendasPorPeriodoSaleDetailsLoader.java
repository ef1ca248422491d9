/*
 * Fetches the Det_Venda node stored under each sale's uid, one sale at a time. For each sale run
 * posts a DetailMessageTask, attaches a DetailFetchListener to that node and polls done every 10
 * ms before moving on. The listener receives this loader, so it reaches details, done, query and
 * listener.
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
 * Runs off the UI thread and fetches detail records one sale at a time into details. Every UI
 * change is posted through handler.
 */
class VendasPorPeriodoSaleDetailsLoader implements Runnable {

    final VendasPorPeriodo outer;
    final List sales;
    final Handler handler;
    final ProgressDialog dialog;

    /**
     * Created once per loader, so the records of all the sales of one run end up in the same list.
     */
    List details;
    /**
     * volatile so the listener's write on another thread is seen by the polling loop.
     */
    volatile boolean done;
    Query query;
    ValueEventListener listener;

    VendasPorPeriodoSaleDetailsLoader(VendasPorPeriodo outer, List sales, Handler handler, ProgressDialog dialog) {
        this.outer = outer;
        this.sales = sales;
        this.handler = handler;
        this.dialog = dialog;
        this.details = new ArrayList();
        // Starts true. run sets it false for each sale, and DetailFetchListener sets it back.
        this.done = true;
    }

    @Override
    public void run() {
        for (int i = 0; i < sales.size(); i++) {
            done = false;
            handler.post(new DetailMessageTask(this, i));
            // The path is "Det_Venda", then the currentUser.getUid() value, then the uid of sale i.
            query = outer.databaseRef.child("Det_Venda").child(outer.currentUser.getUid()).child(((Cabecalho_Venda) sales.get(i)).getUid());
            // Both are kept in fields so the listener can pass them to query.s once it has handled
            // the sale.
            listener = query.addValueEventListener(new DetailFetchListener(this));
            // Waits until the listener has handled this sale before moving on
            while (!done) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    // Only an InterruptedException from sleep reaches this point. The warning is
                    // shown and the loop keeps polling.
                    outer.showMensagemAviso("Ops, um erro :(", "Ocorreu um erro ao obter os detalhes da venda!", "Ok, vou verificar!");
                }
            }
        }
        // Posted only after every sale is handled, including when sales is empty.
        handler.post(new DetailsFinishTask(this));
    }
}
