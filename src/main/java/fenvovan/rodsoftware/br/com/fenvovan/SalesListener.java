/*
 * Receives the answer to one date's query from SalesQueryTask and adds it to the state it shares
 * with the other listeners of that task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class SalesListener implements ValueEventListener {
    final SalesQueryTask task;

    SalesListener(SalesQueryTask t) {
        task = t;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas no período selecionado", "Ok!");
        // A failed query still counts as answered so the dialog can close after the last date, but
        // the chart is not redrawn on this path.
        if (++task.completedCount == task.dates.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Each child is one sale record for the queried date and is mapped to Cabecalho_Venda.
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            Cabecalho_Venda cabecalho_vendas = data.getValue(Cabecalho_Venda.class);
            task.sales.add(cabecalho_vendas);
        }
        task.handler.post(new ProgressUpdateTask(this));
        if (++task.completedCount == task.dates.size()) {
            // On the last answer, the activity's lists are emptied and then replaced by this
            // search's lists, so later radio clicks redraw this period.
            task.activity.lista_Datas.clear();
            task.activity.lista_Datas = task.dates;

            task.activity.vendas.clear();
            task.activity.vendas = task.sales;

            // Drawing is posted to the UI-thread handler; showChart then opens its own progress
            // dialog.
            task.handler.post(new ChartReloadTask(this));

            if (task.dialog != null) {
                task.dialog.dismiss();
            }
        }
    }
}
