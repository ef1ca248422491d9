/*
 * Starts the plan status check. On whatever thread runs it, it attaches a UserStatusListener to
 * Usuarios/<account uid>/Dados_usuario and stores the query and the returned listener here.
 * UserStatusListener reads both back from this object to detach itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class CheckUserStatusTask implements Runnable {

    final VendasRealizadas activity;
    final ProgressDialog progressDialog;
    Query queryRef;
    ValueEventListener listener;

    CheckUserStatusTask(VendasRealizadas activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        queryRef = activity.databaseRef.child("Usuarios").child(activity.currentUser.getUid()).child("Dados_usuario");
        listener = queryRef.addValueEventListener(new UserStatusListener(this));
    }
}
