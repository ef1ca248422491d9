/*
 * Runnable that starts an asynchronous read of Despesas/<user uid>/<uid>. run only registers the
 * listener and returns; the result arrives through DespesaLoadListener, which uses the reference
 * and listener fields to unregister itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

class DespesaLoader implements Runnable{

    ValueEventListener listener;
    Query reference;
    final String uid;
    final ProgressDialog progressDialog;
    final CadastrarDespesas activity;
    Despesas despesa;

    DespesaLoader(CadastrarDespesas activity, final String uid, final ProgressDialog progressDialog){
        this.activity = activity;
        this.uid = uid;
        this.progressDialog = progressDialog;
        despesa = new Despesas();
    }

    @Override
    public void run() {
        reference = activity.databaseRef.child("Despesas").child(activity.usuario.getUid()).child(uid);
        listener = reference.addValueEventListener(new DespesaLoadListener(this));
    }
}
