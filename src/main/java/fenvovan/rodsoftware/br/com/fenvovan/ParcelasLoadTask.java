/*
 * Runs on a worker thread started from the search button. It only builds a Firebase query for the
 * signed-in user's installments, ordered by num_parcela. ParcelasLoadCallback then fills these
 * lists and the total, updates the activity's views, removes the listener through query and
 * listener, and dismisses dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.ArrayList;
import java.util.List;

class ParcelasLoadTask implements Runnable {
    final ConsultarParcelas activity;
    final Handler handler;
    final ProgressDialog dialog;

    Double total = 0.0;
    List<String> dates = new ArrayList<>(); //DATAS DENTRO DO PERIODO ESPECIFICADO
    List<Parcelas> allParcelas = new ArrayList<>();
    List<Parcelas> filtered = new ArrayList<>();
    List<Parcelas> selected = new ArrayList<>();
    Query query;
    ValueEventListener listener;

    ParcelasLoadTask(ConsultarParcelas activity, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        query = activity.databaseRef.child("Parcelas")
                .child(activity.currentUser.getUid())
                .orderByChild("num_parcela");

        // Storing the listener lets the callback detach itself after the first snapshot, so later
        // database changes do not re-run the filtering.
        listener = query.addValueEventListener(new ParcelasLoadCallback(this));
    }
}
