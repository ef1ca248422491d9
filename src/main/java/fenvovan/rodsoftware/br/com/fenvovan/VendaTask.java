/*
 * Reads the sale under Cab_Venda, the signed-in user's uid and the sale uid when the screen opens.
 * The query and listener are kept on the task so VendaListener can unregister after the first
 * result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class VendaTask implements Runnable{
    final CadastrarPagamentos activity;
    final String uidCabVenda;
    final ProgressDialog progressDialog;
    Query query;
    ValueEventListener listener;

    VendaTask(final CadastrarPagamentos activity, final String uidCabVenda, final ProgressDialog progressDialog){
        super();
        this.activity = activity;
        this.uidCabVenda = uidCabVenda;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        query = activity.databaseRef
                .child("Cab_Venda")
                .child(activity.currentUser.getUid())
                .child(uidCabVenda);
        listener = query.addValueEventListener(new VendaListener(this));
    }
}
