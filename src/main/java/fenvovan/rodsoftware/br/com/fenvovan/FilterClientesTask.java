/*
 * Filters the activity's loaded client list by a search text and a status choice on a worker
 * thread. It then posts a FilterClientesCallback through the given handler, so the results are
 * shown on the handler's thread. A client matches when every word of the search appears in its
 * name or its nickname, and the checked radio buttons then decide which statuses pass. Each run
 * builds its own results list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;
import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class FilterClientesTask implements Runnable {

    final IniciarVenda activity;
    final String busca;
    final Handler handler;
    List resultados;

    FilterClientesTask(IniciarVenda activity,String busca, Handler handler){
        this.activity = activity;
        this.busca = busca;
        this.handler = handler;
        this.resultados = new ArrayList();
    }

    @Override
    public void run() {
        // Stores the current scroll position before the list contents are replaced.
        activity.saveListState(activity.clientesList);
        for (int i = 0; i < activity.clientes.size(); i++){
            if (activity.containsAllWords(((Clientes) activity.clientes.get(i)).getNome(),busca)
            || activity.containsAllWords(((Clientes) activity.clientes.get(i)).getApelido(),busca)){
                Log.i("AVISOS","Cliente: "+((Clientes) activity.clientes.get(i)).getNome());
                Log.i("AVISOS","Status: "+((Clientes) activity.clientes.get(i)).getStatus());
                // Ativos counts a missing status (null) as active. Each checked radio can add the
                // client on its own, so which statuses pass depends on which radios are checked.
                if (activity.ativosRadio.isChecked()){
                    Log.i("AVISOS","Radio Ativo");
                    if (((Clientes) activity.clientes.get(i)).getStatus()==null){
                        Log.i("AVISOS","Adicionou por ser null");
                        resultados.add(((Clientes)activity.clientes.get(i)));
                    } else if (((Clientes) activity.clientes.get(i)).getStatus()){
                        Log.i("AVISOS","Adicionou por ser true");
                        resultados.add(((Clientes)activity.clientes.get(i)));
                    }
                }
                if (activity.inativosRadio.isChecked()){
                    // Inativos takes only an explicit false; a null status is not counted as
                    // inactive.
                    if (((Clientes) activity.clientes.get(i)).getStatus()!=null && ((Clientes) activity.clientes.get(i)).getStatus().equals(false)){
                        resultados.add(((Clientes)activity.clientes.get(i)));
                    }
                }
                if (activity.todosRadio.isChecked()){
                    resultados.add(((Clientes)activity.clientes.get(i)));
                }
            }
        }
        handler.post(new FilterClientesCallback(this));
    }
}
