package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import h3.i_2;

/**
 * Builds the query for the client node under the current user's key and keeps both the query and
 * the value returned with the listener. ClienteListener uses these afterwards.
 */
class ClienteTask implements Runnable
{
    final ReciboPagamento pagamento;
    final String uid;
    final ProgressDialog dialog;
    Query clienteRef;
    i_2 clienteListener;

    ClienteTask(ReciboPagamento pagamento, String uid, ProgressDialog dialog)
    {
        this.pagamento = pagamento;
        this.uid = uid;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        clienteRef = pagamento.databaseRef.G("Clientes").G(pagamento.usuarioAtual.N()).G(uid);
        clienteListener = clienteRef.c(new ClienteListener(ClienteTask.this));
    }
}
