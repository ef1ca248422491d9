/*
 * Attaches a ClienteListener to Clientes/<signed-in user uid>/<uid> on a worker thread. The query
 * and listener are kept in fields so the listener can remove itself after its first callback.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class ClienteTask implements Runnable
{
    final ReciboPagamento pagamento;
    final String uid;
    final ProgressDialog dialog;
    Query clienteRef;
    ValueEventListener clienteListener;

    ClienteTask(ReciboPagamento pagamento, String uid, ProgressDialog dialog)
    {
        this.pagamento = pagamento;
        this.uid = uid;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The path comes from the activity's databaseRef and usuarioAtual, so inicializarFirebase
        // must set both first.
        clienteRef = pagamento.databaseRef.child("Clientes").child(pagamento.usuarioAtual.getUid()).child(uid);
        clienteListener = clienteRef.addValueEventListener(new ClienteListener(ClienteTask.this));
    }
}
