/*
 * Background step that reads a product's newest restock history entry so that the next entry gets
 * the following ordering number. run only starts the query. RestockHistoryListener fills history,
 * lastOrder and nextOrder, closes the dialog, and calls addRestockHistory when the product is
 * monitored.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

class RestockHistoryFetcher implements Runnable{
    final ExcluirVenda activity;
    final Produtos product;
    final ProgressDialog dialog;
    final Double quantity;
    final int saleNumber;
    final Double oldStock;
    final Double newStock;
    List history;
    int lastOrder;
    int nextOrder;

    RestockHistoryFetcher(
            ExcluirVenda activity,
            Produtos product,
            ProgressDialog dialog,
            Double quantity,
            int saleNumber,
            Double oldStock,
            Double newStock){

        this.activity = activity;
        this.product = product;
        this.dialog = dialog;
        this.quantity = quantity;
        this.saleNumber = saleNumber;
        this.oldStock = oldStock;
        this.newStock = newStock;

        history = new ArrayList<HistoricoReposicao>();
        lastOrder = 0;
        // nextOrder defaults to 1, which is the value used when the product has no history yet.
        nextOrder = 1;
    }

    @Override
    public void run(){

        // Ordering by ordenacao with limitToLast(1) returns only the entry with the highest
        // ordering number; for example, entries 1 to 4 return just 4.
        activity.databaseReference
                .child("Historico_Rep")
                .child(activity.currentUser.getUid())
                .child(product.getUid())
                .orderByChild("ordenacao")
                .limitToLast(1)
                .addListenerForSingleValueEvent(new RestockHistoryListener(this));
    }
}
