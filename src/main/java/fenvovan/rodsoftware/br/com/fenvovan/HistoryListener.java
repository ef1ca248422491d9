/*
 * Receives the replenishment history of one product, ordered by "ordenacao", and works out the
 * next order number. For monitored products it then asks the activity to write a new history
 * entry. It handles a single delivery: after data arrives it removes itself from the query, and on
 * error HistoryErrorPost removes it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class HistoryListener implements ValueEventListener {
    final HistoryLoader loader;

    HistoryListener(final HistoryLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        loader.handler.post(new HistoryErrorPost(this, databaseError));
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        // Children arrive in ascending "ordenacao" order, so the last one holds the highest
        // number. With entries ordered 1, 2 and 3, lastOrder is 3 and nextOrder is 4. An empty
        // history starts at 1.
        if (dataSnapshot.exists() == true) {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                loader.history.add(ds.getValue(HistoricoReposicao.class));
            }
            loader.lastOrder  = loader.history.get(loader.history.size() - 1).getOrdenacao();
            loader.nextOrder  = loader.lastOrder + 1;
        } else {
            loader.nextOrder = 1;
        }
        loader.historyReference.removeEventListener(loader.historyListener);
        loader.progress.dismiss();
        // A null getMonitor_rep counts as false, so no history entry is written for that product.
        if (loader.product.getMonitor_rep() != null && loader.product.getMonitor_rep() == true) {
            loader.owner.addReplenishmentHistory(loader.product, loader.nextOrder, loader.previousStock, loader.finalStock);
        }
    }
}
