/*
 * Shared state for looking up a product's replenishment history. ReporEstoque.loadOrdering starts
 * run on a worker thread, and run attaches a HistoryListener to Historico_Rep/user/product ordered
 * by "ordenacao". The listener fills history and nextOrder, dismisses progress, and passes
 * previousStock and finalStock on to addReplenishmentHistory. Errors go through handler to
 * HistoryErrorPost.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class HistoryLoader implements Runnable {
    final ReporEstoque owner;
    final Produtos product;
    final ProgressDialog progress;
    final Double previousStock;
    final Double finalStock;
    final Handler handler;
    Query historyReference;
    ValueEventListener historyListener;
    /**
     * HistoryListener fills this list. Each loader starts with an empty list, so entries from
     * earlier lookups do not mix in.
     */
    List<HistoricoReposicao> history;
    int lastOrder;
    /**
     * Stays 1 when the product has no history yet.
     */
    int nextOrder;
    {
        history = new ArrayList<>();
        lastOrder = 0;
        nextOrder = 1;
    }

    HistoryLoader(final ReporEstoque owner, final Produtos product, final ProgressDialog progress, final Double previousStock, final Double finalStock, final Handler handler) {
        this.owner = owner;
        this.product = product;
        this.progress = progress;
        this.previousStock = previousStock;
        this.finalStock = finalStock;
        this.handler = handler;
    }

    @Override
    public void run() {
        historyReference = owner.databaseReference.child("Historico_Rep").child(owner.currentUser.getUid()).child(product.getUid()).orderByChild("ordenacao");
        // The returned listener is kept so that HistoryListener and HistoryErrorPost can detach
        // it.
        historyListener = historyReference.addValueEventListener(new HistoryListener(this));
    }
}
