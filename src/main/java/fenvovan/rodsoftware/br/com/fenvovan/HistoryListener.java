package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import h3.a_2;
import h3.i_2;

class HistoryListener implements i_2 {
    final HistoryLoader loader;

    HistoryListener(final HistoryLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(final a_2 databaseError) {
        loader.handler.post(new HistoryErrorPost(this, databaseError));
    }

    @Override
    public void b(final DataSnapshot dataSnapshot) {
        if (dataSnapshot.c() == true) {
            for (DataSnapshot ds : dataSnapshot.d()) {
                loader.history.add(ds.i(HistoricoReposicao.class));
            }
            // The last child is taken as the highest order, so the children must arrive sorted by
            // ordenacao. Example: orders 1, 2, 3 give a next order of 4.
            loader.lastOrder  = loader.history.get(loader.history.size() - 1).getOrdenacao();
            loader.nextOrder  = loader.lastOrder + 1;
        } else {
            loader.nextOrder = 1;
        }
        loader.historyReference.s(loader.historyListener);
        loader.progress.dismiss();
        // An entry is written only when monitor_rep is true; null counts as false.
        if (loader.product.getMonitor_rep() != null && loader.product.getMonitor_rep() == true) {
            loader.owner.addReplenishmentHistory(loader.product, loader.nextOrder, loader.previousStock, loader.finalStock);
        }
    }
}
