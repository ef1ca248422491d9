package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every line item of the sale under Det_Venda/<user uid>/<sale uid>. items is a new list for
 * each fetcher, so each run starts empty.
 */
class GerarReciboVenda$DetalheFetcher implements Runnable {
    final GerarReciboVenda activity;
    final String uid;
    final ProgressDialog dialog;

    GerarReciboVenda$DetalheFetcher(GerarReciboVenda activity, String uid, ProgressDialog dialog) {
        items = new ArrayList<>();
        this.activity = activity;
        this.uid = uid;
        this.dialog = dialog;
    }

    Query reference;
    ValueEventListener listener;
    List items;

    @Override
    public void run() {
        reference = activity.rootReference.child("Det_Venda").child(activity.currentUser.getUid()).child(uid);
        listener = reference.addValueEventListener(new GerarReciboVenda$DetalheFetcher$DetalheListener(this));
    }
}
