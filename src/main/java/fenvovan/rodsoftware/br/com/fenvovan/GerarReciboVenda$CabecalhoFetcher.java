package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

/**
 * Loads the sale header at Cab_Venda/<user uid>/<sale uid>. header starts as an empty
 * Cabecalho_Venda and is replaced only when the snapshot exists.
 */
class GerarReciboVenda$CabecalhoFetcher implements Runnable {
    final GerarReciboVenda activity;
    final String uid;
    final ProgressDialog dialog;

    GerarReciboVenda$CabecalhoFetcher(GerarReciboVenda activity, String uid, ProgressDialog dialog) {
        header = new Cabecalho_Venda();

        this.activity = activity;
        this.uid = uid;
        this.dialog = dialog;
    }

    Query reference;
    ValueEventListener listener;
    Cabecalho_Venda header;

    @Override
    public void run() {
        reference = activity.rootReference.child("Cab_Venda").child(activity.currentUser.getUid()).child(uid);
        listener = reference.addValueEventListener(new GerarReciboVenda$CabecalhoFetcher$CabecalhoListener(this));
    }
}
