/*
 * Loads period 2 sales headers one day at a time on a worker thread. Each day string becomes a
 * query on the user's Cab_Venda node for records whose data field equals it, and the thread polls
 * a volatile flag until the callback signals completion. The headers from all days replace the
 * activity's lsListVendas2 and fill its period 2 profit fields. Finally it posts
 * loadPeriod1Expenses onto the main thread, rebuilding the period 1 day list from the date fields,
 * which moves the chain from sales to expenses.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class Period2SalesLoader implements Runnable {

    final CompararLucroPeriodo compararlucroperiodo;
    final List lsDatasPeriodo2;
    final Handler mpHandler;
    final ProgressDialog progressDialog;

    List lsListVendas2;
    /**
     * Holds the Cab_Venda query; stored as a field so the listener can remove itself from it.
     */
    Query queryDespesa;
    ValueEventListener vlEventListener;
    /**
     * Set false before each query and true by either callback; volatile so the sleeping worker
     * sees the change made on the callback's thread.
     */
    volatile boolean done = true;

    Period2SalesLoader(CompararLucroPeriodo compararlucroperiodo1, List list, Handler handler, ProgressDialog progressdialog) {
        compararlucroperiodo = compararlucroperiodo1;
        lsListVendas2 = new ArrayList();
        lsDatasPeriodo2 = list;
        mpHandler = handler;
        progressDialog = progressdialog;
    }

    @Override
    public void run() {
        for (int i = 0; i < lsDatasPeriodo2.size(); i++) {
            done = false;
            final int k = i;
            mpHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage("LUCRO 2º Período\nDia " + (String) lsDatasPeriodo2.get(k) + " (" + (k + 1) + " de " + lsDatasPeriodo2.size() + ")");
                }
            });
            // The same value for startAt and endAt selects only headers dated exactly this day.
            queryDespesa = compararlucroperiodo.databaseReference.child("Cab_Venda").child(compararlucroperiodo.FS_Usuario.getUid()).orderByChild("data").startAt((String) lsDatasPeriodo2.get(k)).endAt((String) lsDatasPeriodo2.get(k));
            vlEventListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseerror) {
                    compararlucroperiodo.showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar as vendas do período selecionado.", "Ok, vou verificar!");
                    queryDespesa.removeEventListener(vlEventListener);
                    done = true;
                }

                @Override
                public void onDataChange(DataSnapshot datasnapshot) {
                    if (datasnapshot.exists()) {
                        for (DataSnapshot datasnapshot1 : (Iterable<DataSnapshot>) datasnapshot.getChildren()) {
                            lsListVendas2.add((Cabecalho_Venda) datasnapshot1.getValue(Cabecalho_Venda.class));
                        }
                    }
                    // One-shot listener: it is removed on first delivery so later database changes
                    // cannot append duplicates.
                    queryDespesa.removeEventListener(vlEventListener);
                    done = true;
                }
            };
            queryDespesa.addValueEventListener(vlEventListener);
            // Aguarda o retorno da consulta do dia antes de seguir para o próximo
            while (!done) {
                try {
                    // Sleeps 10 ms between checks; an interruption shows a message and skips ahead
                    // to the next day.
                    Thread.sleep(10L);
                } catch (Exception develval) {
                    compararlucroperiodo.showMessage("Ops, um erro :(", "Ocorreu um erro ao aguardar a consulta:\n\n" + develval, "Ok, vou verificar!");
                    break;
                }
            }
        }
        // The merged list of all days replaces the activity's period 2 sales list only after the
        // loop ends.
        compararlucroperiodo.lsListVendas2 = lsListVendas2;
        compararlucroperiodo.updatePeriod2SalesTotals(compararlucroperiodo.lsListVendas2);
        progressDialog.dismiss();
        mpHandler.post(new Runnable() {
            @Override
            public void run() {
                // Switches the chain to expenses, starting with period 1 and a day list rebuilt
                // from its date fields.
                compararlucroperiodo.loadPeriod1Expenses(compararlucroperiodo.buildDateList(compararlucroperiodo.cpDatIni1.getText().toString(), compararlucroperiodo.cpDatFim1.getText().toString(), mpHandler));
            }
        });
    }
}
