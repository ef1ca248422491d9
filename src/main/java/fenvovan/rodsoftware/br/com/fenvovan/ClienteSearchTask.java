package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.ValueEventListener;

/**
 * Runs on a background thread. It registers a ClienteSearchListener on Clientes, then user.getUid(),
 * then uid, and keeps the returned listener in this.listener so both callbacks can pass it to
 * query.s.
 */
class ClienteSearchTask implements Runnable
{
    final CadastrarClientes activity;
    final String uid;
    final Handler handler;
    final ProgressDialog progress;

    Clientes cliente;
    ValueEventListener listener;

    ClienteSearchTask(CadastrarClientes activity, String uid, Handler handler, ProgressDialog progress)
    {
        this.activity = activity;
        this.uid = uid;
        this.handler = handler;
        this.progress = progress;
        this.cliente = new Clientes();
    }

    @Override
    public void run()
    {
        Log.i("AVISOS", "Pesquisando o cliente: " + uid);

        Query query = this.activity.dbReference.child("Clientes").child(this.activity.user.getUid()).child(uid);
        this.listener = query.addValueEventListener(new ClienteSearchListener(this, query));
    }
}
