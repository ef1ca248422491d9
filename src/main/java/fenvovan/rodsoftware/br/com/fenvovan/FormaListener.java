package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Callback for FormaLoader's query. It keeps the query so the loader's listener can be passed back
 * to it.
 */
class FormaListener implements ValueEventListener {
    final FormaLoader loader;
    final Query query;

    FormaListener(FormaLoader loader, Query query) {
        this.loader = loader;
        this.query = query;
    }

    // Read failed: stop listening and close the progress dialog
    @Override
    public void onCancelled(DatabaseError databaseError) {
        query.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    // Data received: fill the form on the UI thread
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        loader.forma = dataSnapshot.getValue(FormaPagamento.class);
        // Only a record that deserialized is applied. On null, stop listening and close the progress dialog.
        if (loader.forma != null) {
            loader.handler.post(new FormaApplier(this));
        } else {
            query.removeEventListener(loader.listener);
            loader.dialog.dismiss();
        }
    }
}
