/*
 * Starts the lookup that creates a sale. It registers a CreateVendaListener on the current user's
 * Cab_Venda entries, sorted by ordenacao and limited to the last one, which is the header with the
 * highest order. The query and the returned listener are kept in fields so the listener can remove
 * itself after its first callback.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class CreateVendaTask implements Runnable {

    Query query;
    ValueEventListener listener;

    final IniciarVenda activity;
    final ProgressDialog dialog;

    CreateVendaTask(IniciarVenda activity, ProgressDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        List cabecalhos = new ArrayList();
        DatabaseReference dbRef = activity.rootRef.child("Cab_Venda").child(activity.user.getUid());
        query = dbRef.orderByChild("ordenacao").limitToLast(1);
        listener = query.addValueEventListener(new CreateVendaListener(this,cabecalhos));
    }

}
