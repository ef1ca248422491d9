/*
 * Filters the activity's client list on a background thread by the typed text, matching against
 * each client's name or nickname. When the loop ends, it posts an AtualizaListaClientes through
 * the handler so the result is shown on the thread that created the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class BuscaClientes implements Runnable {

    final ListarPagamentosPorCliente activity;
    final String textoBusca;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    /**
     * Filled by run and read by AtualizaListaClientes after the post.
     */
    List<Clientes> clientesFiltrados;

    BuscaClientes(ListarPagamentosPorCliente activity, String textoBusca, Handler handler, Dialog dialog, ProgressDialog progressDialog) {
        this.clientesFiltrados = new ArrayList<>();
        this.activity = activity;
        this.textoBusca = textoBusca;
        this.handler = handler;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    public void run() {
        for (int i = 0; i < this.activity.clientes.size(); i++) {
            // An empty search keeps every client; otherwise a client is kept when matchesSearch
            // accepts either its name or its nickname.
            if (this.textoBusca.equals("") || this.activity.matchesSearch(((Clientes) this.activity.clientes.get(i)).getNome(), this.textoBusca) || this.activity.matchesSearch(((Clientes) this.activity.clientes.get(i)).getApelido(), this.textoBusca)) {
                this.clientesFiltrados.add(this.activity.clientes.get(i));
            }
        }
        this.handler.post(new AtualizaListaClientes(this));
    }
}
