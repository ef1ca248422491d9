/*
 * Runnable that subscribes to all of the user's expenses ordered by ordenacao. OrdemLoadListener
 * then takes the last value plus one, or minimo (1) when there are none, as the next ordering.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class OrdemLoader implements Runnable{

    ValueEventListener listener;
    Query reference;
    List despesas;
    final ProgressDialog progressDialog;
    final CadastrarDespesas activity;
    int minimo,proximaOrdenacao;

    OrdemLoader(CadastrarDespesas activity, final ProgressDialog progressDialog){
        this.activity = activity;
        this.progressDialog = progressDialog;
        despesas = new ArrayList();
        minimo = 1;
        proximaOrdenacao = minimo;
    }

    @Override
    public void run() {
        reference = activity.databaseRef.child("Despesas").child(activity.usuario.getUid()).orderByChild("ordenacao");
        listener = reference.addValueEventListener(new OrdemLoadListener(this));
    }
}
