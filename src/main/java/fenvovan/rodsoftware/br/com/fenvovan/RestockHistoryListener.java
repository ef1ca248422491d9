/*
 * Handles the latest-entry query started by RestockHistoryFetcher. It works out the next ordering
 * number, closes the fetcher's progress dialog and, for products whose monitor_rep is true, hands
 * the values to addRestockHistory. A cancelled query only shows a warning and closes the dialog,
 * so no entry is written.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RestockHistoryListener implements ValueEventListener {
    final RestockHistoryFetcher fetcher;

    RestockHistoryListener(RestockHistoryFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public void onCancelled(DatabaseError error){
        // This is a warning rather than an error, so the screen stays open; the stock transaction
        // had already committed.
        fetcher.activity.showWarningDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao adicionar o histórico da reposição, mais " +
                        "o estoque do produto já foi alterado com sucesso!\n\n" +
                        error.getMessage(),
                "Ok, obrigado!");

        if (fetcher.dialog != null){
            fetcher.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot){

        if (snapshot.exists()){
            for (DataSnapshot ds: snapshot.getChildren()){
                fetcher.history.add(
                        ds.getValue(HistoricoReposicao.class)
                );
            }

            // The query returns at most one child, so the last list element holds the highest
            // ordering number; if it is 7, nextOrder becomes 8.
            fetcher.lastOrder = ((HistoricoReposicao) fetcher.history.get(
                    fetcher.history.size()-1)).getOrdenacao();
            fetcher.nextOrder = fetcher.lastOrder +1;
        }else{

            fetcher.nextOrder = 1;
        }

        if (fetcher.dialog != null){
            fetcher.dialog.dismiss();
        }

        // A null monitor_rep is checked before unboxing and counts as not monitored, so no entry
        // is added.
        if (fetcher.product.getMonitor_rep() != null
                &&
            fetcher.product.getMonitor_rep()){

            fetcher.activity.addRestockHistory(
                    fetcher.product,
                    fetcher.quantity,
                    fetcher.saleNumber,
                    fetcher.nextOrder,
                    fetcher.oldStock,
                    fetcher.newStock
            );
        }
    }
}
