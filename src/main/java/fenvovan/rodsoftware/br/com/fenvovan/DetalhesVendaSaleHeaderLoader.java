/*
 * Starts the sale-header read at Cab_Venda / current user uid / saleUid. It stores the returned
 * listener in listener, where DetalhesVendaSaleHeaderListener reads it to detach itself.
 * activity.currentUser must be set before run.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

// Lê o cabeçalho da venda para exibir cliente e total
class DetalhesVendaSaleHeaderLoader implements Runnable {

    final DetalhesVenda activity;

    final String saleUid;

    /**
     * Never shown here; the listener dismisses it on every outcome.
     */
    final ProgressDialog progressDialog;

    ValueEventListener listener;

    DetalhesVendaSaleHeaderLoader(DetalhesVenda activity, String saleUid, ProgressDialog progressDialog) {
        this.activity = activity;
        this.saleUid = saleUid;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Reads the header once, because DetalhesVendaSaleHeaderListener removes the listener after the first
        // result.
        Query query = this.activity.databaseRef.child("Cab_Venda").child(this.activity.currentUser.getUid()).child(this.saleUid);
        this.listener = query.addValueEventListener(new DetalhesVendaSaleHeaderListener(this, query));
    }

}
