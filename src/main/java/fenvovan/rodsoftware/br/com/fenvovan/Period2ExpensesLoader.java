/*
 * Loads period 2 expenses, one query per day string, and is the last loader in the search chain.
 * Each query reads the user's Despesas records whose data field equals that day, and the worker
 * sleeps until bSinalizador shows that the callback has run. The expenses of all days are gathered
 * into one list that replaces the activity's lsListDespesa2 and fills the period 2 expense totals.
 * It then posts updateComparison with the four lists the earlier loaders stored on the activity,
 * which produces the final result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import java.util.ArrayList;
import java.util.List;

class Period2ExpensesLoader implements Runnable {

    final CompararLucroPeriodo compararlucroperiodo;
    final List lsDatasPeriodo2;
    final Handler mpHandler;
    final ProgressDialog progressDialog;

    List lsListDespesa2;
    /**
     * Kept in fields so the anonymous listener can remove itself from this exact query.
     */
    Query queryDespesa;
    ValueEventListener vlEventListener;
    /**
     * Completion flag for the current day, starting true and cleared per query; volatile so the
     * worker thread sees the callback's write.
     */
    volatile boolean bSinalizador;

    Period2ExpensesLoader(CompararLucroPeriodo compararlucroperiodo1, List list, Handler handler, ProgressDialog progressdialog) {
        compararlucroperiodo = compararlucroperiodo1;
        lsListDespesa2 = new ArrayList();
        bSinalizador = true;
        lsDatasPeriodo2 = list;
        mpHandler = handler;
        progressDialog = progressdialog;
    }

    @Override
    public void run() {
        for (int i = 0; i < lsDatasPeriodo2.size(); i++) {
            bSinalizador = false;
            final int k = i;
            mpHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage("DESPESAS 2º Período\nDia " + (String) lsDatasPeriodo2.get(k) + " (" + (k + 1) + " de " + lsDatasPeriodo2.size() + ")");
                }
            });
            // Identical start and end bounds restrict the result to records whose data equals this
            // day.
            queryDespesa = compararlucroperiodo.databaseReference.child("Despesas").child(compararlucroperiodo.FS_Usuario.getUid()).orderByChild("data").startAt((String) lsDatasPeriodo2.get(k)).endAt((String) lsDatasPeriodo2.get(k));
            vlEventListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseerror) {
                    compararlucroperiodo.showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar as vendas do período selecionado.", "Ok, vou verificar!");
                    queryDespesa.removeEventListener(vlEventListener);
                    bSinalizador = true;
                }

                @Override
                public void onDataChange(DataSnapshot datasnapshot) {
                    if (datasnapshot.exists()) {
                        for (DataSnapshot datasnapshot1 : (Iterable<DataSnapshot>) datasnapshot.getChildren()) {
                            lsListDespesa2.add((Despesas) datasnapshot1.getValue(Despesas.class));
                        }
                    }
                    // The listener is removed on its first call, so each day contributes its
                    // records only once.
                    queryDespesa.removeEventListener(vlEventListener);
                    bSinalizador = true;
                }
            };
            queryDespesa.addValueEventListener(vlEventListener);
            // Aguarda o retorno da consulta do dia antes de seguir para o próximo
            while (bSinalizador == false) {
                try {
                    // Checks the flag every 10 ms; an interruption shows a message and moves on to
                    // the next day.
                    Thread.sleep(10L);
                } catch (Exception develval) {
                    compararlucroperiodo.showMessage("Ops, um erro :(", "Ocorreu um erro ao aguardar a consulta da despesa:\n\n" + develval, "Ok, vou verificar!");
                    break;
                }
            }
        }
        // Replaces the activity's period 2 expense list only when every day has been handled.
        compararlucroperiodo.lsListDespesa2 = lsListDespesa2;
        compararlucroperiodo.updatePeriod2ExpenseTotals(compararlucroperiodo.lsListDespesa2);
        progressDialog.dismiss();
        mpHandler.post(new Runnable() {
            @Override
            public void run() {
                // Needs the lists stored by the three earlier loaders; the activity recomputes all
                // totals from them.
                compararlucroperiodo.updateComparison(compararlucroperiodo.lsListVendas1, compararlucroperiodo.lsListVendas2, compararlucroperiodo.lsListDespesa1, compararlucroperiodo.lsListDespesa2);
            }
        });
    }
}
