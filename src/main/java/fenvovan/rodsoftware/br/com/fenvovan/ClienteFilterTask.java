/*
 * Filters the activity's cached clients by name on a worker thread, then posts
 * ClienteFilterDisplay through the Handler so the result is shown on the main thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class ClienteFilterTask implements Runnable {
    final GerarCarneParcelas owner;
    final String filtro;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progress;
    /**
     * Filled by run and read by ClienteFilterDisplay after the post; mostrarListaClientes later
     * sorts it in place.
     */
    List clientesFiltrados;

    ClienteFilterTask(GerarCarneParcelas owner, String filtro, Handler handler, Dialog dialog, ProgressDialog progress) {
        this.owner = owner;
        this.filtro = filtro;
        this.handler = handler;
        this.dialog = dialog;
        this.progress = progress;
        clientesFiltrados = new ArrayList();
    }

    @Override
    public void run() {
        for (int i = 0; i < owner.clientes.size(); i++) {
            // An empty filter keeps every client. Otherwise each space-separated word must match,
            // e.g. "jo sil" keeps "JOAO SILVA".
            if (filtro.equals("") || owner.matchesFilter(((Clientes) owner.clientes.get(i)).getNome(), filtro)) {
                clientesFiltrados.add(owner.clientes.get(i));
            }
        }

        handler.post(new ClienteFilterDisplay(this));
    }
}
