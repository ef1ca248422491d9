/*
 * Answers one of the per-date Cab_Venda queries that SalesByClientTask starts when a limited
 * period is chosen. Each answer appends the selected client's sales to the task's shared list,
 * bumps completedCount and posts a progress update. When the counter reaches dateList's size, the
 * dialog closes and the gathered sales go to filterAndShowSales.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class DateSalesCallback implements ValueEventListener {

    final SalesByClientTask task;

    DateSalesCallback(SalesByClientTask t) {
        task = t;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter as vendas do cliente:\n\n" + databaseError.getMessage(), "Ok!");
        // A failed query still counts toward dateList.size(), so the dialog can close once every
        // query has answered, whether it succeeded or not.
        task.completedCount++;
        if (task.completedCount == task.outer.dateList.size()) {
            if (task.progressDialog != null) {
                task.progressDialog.dismiss();
            }
        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Cabecalho_Venda venda = snapshot.getValue(Cabecalho_Venda.class);
            // The query filters only by date, so the client is matched here against
            // selectedClient's uid; for example, two sales on a date with one matching add one
            // entry.
            if (venda.getUid_cliente().equals(task.outer.selectedClient.getUid())) {
                task.sales.add(snapshot.getValue(Cabecalho_Venda.class));
            }
        }
        task.completedCount++;

        task.handler.post(new SearchProgressUpdater(this));

        // One query runs per date; the last one to answer shows the result
        if (task.completedCount == task.outer.dateList.size()) {
            if (task.progressDialog != null) {
                task.progressDialog.dismiss();
            }
            Log.i("AVISOS", "Lista antes do filtro: " + task.sales.size());
            task.outer.filterAndShowSales(task.sales);
        }
    }
}
