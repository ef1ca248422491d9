/*
 * Filters the activity's full client list on a background thread. It keeps each client whose name
 * plus nickname matches the query, then posts the collected list back through the handler for
 * display.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class ClientesFilterTask implements Runnable {
    final IniciarOrcamento activity;
    final String query;
    final Handler handler;
    List results;

    ClientesFilterTask(IniciarOrcamento activity, String query, Handler handler) {
        this.activity = activity;
        this.query = query;
        this.handler = handler;
        results = new ArrayList();
    }

    @Override
    public void run() {

        activity.saveListState(activity.clientesList);

        for (int i = 0; i < activity.clientes.size(); i++) {
            String nomeString = ((Clientes)activity.clientes.get(i)).getNome()+" "+((Clientes)activity.clientes.get(i)).getApelido();

            // An empty query keeps every client; otherwise every space-separated word must match,
            // as matchesAllWords checks.
            if ((query.equals(""))||(activity.matchesAllWords(nomeString, query))){
                results.add((Clientes)activity.clientes.get(i));
            }
        }

        handler.post(new FilterResultsPoster(this));
    }

}
