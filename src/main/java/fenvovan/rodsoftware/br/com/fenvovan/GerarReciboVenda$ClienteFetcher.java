package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

/**
 * Loads one customer at Clientes/<user uid>/<customer uid>, where the uid comes from the sale
 * header. client holds an empty Clientes until a snapshot arrives.
 */
class GerarReciboVenda$ClienteFetcher implements Runnable {
    final GerarReciboVenda activity;
    final String uid;
    final ProgressDialog dialog;

    GerarReciboVenda$ClienteFetcher(GerarReciboVenda activity, String uid, ProgressDialog dialog) {
        client = new Clientes();

        this.activity = activity;
        this.uid = uid;
        this.dialog = dialog;
    }

    Query reference;
    ValueEventListener listener;
    Clientes client;

    @Override
    public void run() {
        reference = activity.rootReference.child("Clientes").child(activity.currentUser.getUid()).child(uid);
        listener = reference.addValueEventListener(new GerarReciboVenda$ClienteFetcher$ClienteListener(this));
    }
}
