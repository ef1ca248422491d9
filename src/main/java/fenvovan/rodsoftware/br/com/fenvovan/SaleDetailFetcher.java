/*
 * For each sale header, registers a one-time read of Det_Venda/<uid>/<header uid>, each answered
 * by its own SaleDetailListener. The listeners share this object's details list and
 * completedCount, and run only registers the reads and returns.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.DatabaseReference;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class SaleDetailFetcher implements Runnable {
    final ProdutosMaisVendidos activity;
    final List headers;
    final Handler handler;
    final ProgressDialog dialog;

    /**
     * Reads that have answered, successful or not; compared with headers.size() to detect the last
     * one.
     */
    int completedCount;
    List details;

    SaleDetailFetcher(ProdutosMaisVendidos produtosMaisVendidos, List pRrayCabec, Handler pHandler, ProgressDialog pDialog) {
        this.activity = produtosMaisVendidos;
        this.headers = pRrayCabec;
        this.handler = pHandler;
        this.dialog = pDialog;
        this.details = new ArrayList();
        this.completedCount = 0;
    }

    @Override
    public void run() {

        for (int i = 0; i < headers.size(); i++) {

            DatabaseReference firebase = this.activity.databaseReference.getRoot()
                    .child("Det_Venda")
                    .child(this.activity.currentUser.getUid())
                    .child(((Cabecalho_Venda) headers.get(i)).getUid());
            firebase.addListenerForSingleValueEvent(new SaleDetailListener(this));
        }

    }

}
