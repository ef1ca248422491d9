/*
 * Filters the activity's loaded client list off the UI thread and hands the result back through a
 * Handler. run keeps each client whose name or apelido contains every word of the search text. It
 * then posts ExibirClientesFiltrados, which reads clientesEncontrados, dialogo and progresso from
 * this object.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class FiltrarClientes implements Runnable {
    String texto;
    Handler handler;
    Dialog dialogo;
    ProgressDialog progresso;
    List clientesEncontrados;
    ListaVendasPeriodoFuncionario funcionario;

    FiltrarClientes(ListaVendasPeriodoFuncionario fun, String t, Handler h, Dialog d, ProgressDialog p){
        funcionario = fun;
        texto = t;
        handler = h;
        dialogo = d;
        progresso = p;
        clientesEncontrados = new ArrayList();
    }

    @Override
    public void run() {
        for (int i = 0; i < funcionario.clientes.size(); i++){
            // Empty text keeps every client; otherwise the name is tried before apelido, and
            // either one matching is enough.
            if ((texto.equals("")) || (funcionario.contemPalavras(((Clientes) funcionario.clientes.get(i)).getNome(), texto)) || (funcionario.contemPalavras(((Clientes) funcionario.clientes.get(i)).getApelido(), texto))){
                clientesEncontrados.add((Clientes) funcionario.clientes.get(i));
            }
        }
        handler.post(new ExibirClientesFiltrados(this));
    }
}
