/*
 * Runnable started on its own thread by loadDelivery. It queries the current user's Entregas node
 * for deliveries linked to the sale and registers a DeliveryCallback. It keeps the query and
 * listener so the callback can remove itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Entregas;

import com.google.firebase.database.ValueEventListener;

class DeliveryLoader implements Runnable{

    final CadastrarEntrega activity;
    final ProgressDialog progressDialog;
    final String uid;
    Entregas delivery;
    Query query;
    ValueEventListener listener;

    DeliveryLoader(CadastrarEntrega activity, String uid, ProgressDialog progressDialog) {

        this.activity = activity;
        this.uid = uid;
        this.progressDialog = progressDialog;
        delivery = new Entregas();
    }

    @Override
    public void run() {

        // Using startAt and endAt with the same uid restricts the result to children whose
        // uid_cab_venda equals exactly this sale's uid.
        query = activity.databaseRef.child("Entregas").child(activity.currentUser.getUid()).orderByChild("uid_cab_venda").startAt(uid).endAt(uid);
        listener = query.addValueEventListener(new DeliveryCallback(this));
    }
}
