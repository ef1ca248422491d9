package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Reads the current user's node under Empresa. The reference and listener are kept in fields so
 * the listener can detach itself after the first callback.
 */
class GerarReciboVenda$EmpresaFetcher implements Runnable {
    final GerarReciboVenda activity;
    final ProgressDialog dialog;

    GerarReciboVenda$EmpresaFetcher(GerarReciboVenda activity, ProgressDialog dialog) {this.activity = activity; this.dialog = dialog;}

    Query reference;
    ValueEventListener listener;

    @Override
    public void run() {
        reference = activity.rootReference.child("Empresa").child(activity.currentUser.getUid());
        listener = reference.addValueEventListener(new GerarReciboVenda$EmpresaFetcher$EmpresaListener(this));
    }
}
