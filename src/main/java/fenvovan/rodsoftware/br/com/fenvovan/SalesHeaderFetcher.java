/*
 * For each day string, queries the sale headers under Cab_Venda/<uid> whose data child equals that
 * day, one SalesHeaderListener per day. The listeners share headers and completedCount, and run
 * only registers the queries and returns.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

//BAIXAR CABECALHO DE VENDAS
class SalesHeaderFetcher implements Runnable {
    final ProdutosMaisVendidos activity;
    final Handler handler;
    final ProgressDialog dialog;
    final List dates;

    List headers;
    int completedCount;


    SalesHeaderFetcher(ProdutosMaisVendidos produtosMaisVendidos, List value, Handler pHandler, ProgressDialog pDialog) {
        this.activity = produtosMaisVendidos;
        this.dates = value;
        this.handler = pHandler;
        this.dialog = pDialog;
        headers = new ArrayList();
        completedCount = 0;
    }

    @Override
    public void run() {

        for (int i = 0; i < dates.size(); i++) {

            DatabaseReference firebase = this.activity.databaseReference.getRoot()
                    .child("Cab_Venda")
                    .child(this.activity.currentUser.getUid());
            // Matching is exact string equality, so a header is found only if its data holds the
            // day in the same dd-MM-yyyy form as the list.
            firebase.orderByChild("data").equalTo((String) dates.get(i)).addListenerForSingleValueEvent(new SalesHeaderListener(this));
        }

    }

}
