/*
 * Runnable started on its own thread by loadClient. It builds the path Clientes/<signed-in user
 * uid>/<client uid> and registers a ClientCallback on it. It keeps the query and listener so that
 * the callback can remove itself after the first result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.ValueEventListener;

class ClientLoader implements Runnable{

    final CadastrarEntrega activity;
    final ProgressDialog progressDialog;
    final String uid;
    /**
     * Starts as an empty Clientes so that a missing record still leaves a non-null client.
     */
    Clientes client;
    Query query;
    ValueEventListener listener;

    ClientLoader(CadastrarEntrega activity, String uid, ProgressDialog progressDialog) {

        this.activity = activity;
        this.uid = uid;
        this.progressDialog = progressDialog;
        client = new Clientes();
    }

    @Override
    public void run() {

        query = activity.databaseRef.child("Clientes").child(activity.currentUser.getUid()).child(uid);
        listener = query.addValueEventListener(new ClientCallback(this));
    }
}
