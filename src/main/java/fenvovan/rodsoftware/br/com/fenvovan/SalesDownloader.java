/*
 * Issues one database query per day string for the signed-in user's sale headers, each with a
 * LucroVendasNovoSalesListener that receives this instance. run only registers the queries and
 * returns without waiting for any answer.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class SalesDownloader implements Runnable {
    final LucroVendasNovo activity;
    final List<String> dates;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * results starts empty and processed at zero; neither is changed in this class, and both stay
     * reachable by each listener through this instance.
     */
    List<Cabecalho_Venda> results;
    int processed;

    SalesDownloader(LucroVendasNovo activity,
                    List<String> dates,
                    Handler handler,
                    ProgressDialog progressDialog) {
        this.activity = activity;
        this.dates = dates;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.results = new ArrayList<>();
        this.processed = 0;
    }

    @Override
    public void run() {
        // Reads Cab_Venda under the user's uid and keeps only children whose data value equals the
        // day's string exactly, so the stored dates must use the same dd-MM-yyyy text.
        for (int i = 0; i < dates.size(); i++) {
            activity.reference.getRoot()
                    .child("Cab_Venda")
                    .child(activity.mUser.getUid())
                    .orderByChild("data")
                    .equalTo(dates.get(i))
                    .addListenerForSingleValueEvent(new LucroVendasNovoSalesListener(this));
        }
    }
}
