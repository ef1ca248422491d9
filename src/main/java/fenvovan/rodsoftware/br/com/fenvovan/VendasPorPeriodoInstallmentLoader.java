/*
 * Fetches the Parcelas records of every sale, one sale at a time. For each sale it posts an
 * InstallmentMessageTask, builds a query fixed to the sale's uid and attaches an
 * InstallmentFetchListener. It then polls the done flag every 10 ms until that listener sets it.
 * After the last sale it posts an InstallmentsFinishTask, which receives this loader.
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
 * Loads the installments of each sale in turn and posts a finish task when all are done. Its
 * thread blocks while waiting, so it cannot be the handler's thread, or posted tasks would queue
 * behind the loop.
 */
class VendasPorPeriodoInstallmentLoader implements Runnable {
    final VendasPorPeriodo periodo;
    final List sales;
    final Handler handler;
    final ProgressDialog dialog;
    List results;
    /**
     * volatile, so a write from the listener's thread is seen by the polling loop.
     */
    volatile boolean done;
    /**
     * Overwritten on every pass, so these hold only the current sale's query and listener.
     */
    Query query;
    ValueEventListener listener;

    VendasPorPeriodoInstallmentLoader(VendasPorPeriodo periodo, List sales, Handler handler, ProgressDialog dialog) {
        this.periodo = periodo;
        this.sales = sales;
        this.handler = handler;
        this.dialog = dialog;
        results = new ArrayList<>();
        // Starts true so the flag only drops while a sale is in flight.
        done = true;
    }

    @Override
    public void run() {
        for (int i = 0; i < sales.size(); i++) {
            done = false;
            // The index i tells the message task which sale is being fetched.
            handler.post(new InstallmentMessageTask(this, i));
            // startAt and endAt with the same uid select only the children whose uid_cab_venda
            // equals that uid.
            query = periodo.databaseRef.child("Parcelas").child(periodo.currentUser.getUid()).orderByChild("uid_cab_venda").startAt(((Cabecalho_Venda) sales.get(i)).getUid()).endAt(((Cabecalho_Venda) sales.get(i)).getUid());
            listener = query.addValueEventListener(new InstallmentFetchListener(this));
            // Wait until the listener has loaded this sale's installments
            while (!done) {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                    // Only Thread.sleep can throw here, with an InterruptedException. The warning
                    // is shown and polling goes on, because done is still false.
                    periodo.showMensagemAviso("Ops, um erro :(", "Ocorreu um erro ao obter os dados das parcelas!", "Ok, vou verificar!");
                }
            }
        }
        // With an empty sales list this is posted at once.
        handler.post(new InstallmentsFinishTask(this));
    }
}
