/*
 * Starts one Firebase query per day string in keys, each matching the user's expenses whose data
 * child equals that day, with every listener sharing this task's state. totalDespesas is fixed at
 * keys.size(), so carregadas tells the listeners when the last day has answered.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class DespesasLoadTask implements Runnable {

    final List keys;
    final GerarRelatorioDespesas_PDF activity;
    final ProgressDialog progress;

    List despesasEncontradas;
    int carregadas;
    int totalDespesas;

    DespesasLoadTask(GerarRelatorioDespesas_PDF activity, List keys, ProgressDialog load) {

        this.activity = activity;
        this.keys = keys;
        this.progress = load;
        despesasEncontradas = new ArrayList();
        carregadas = 0;
        totalDespesas = keys.size();
    }

    @Override
    public void run() {

        // Sem datas no período nenhuma consulta fecharia o load
        if (keys.size() == 0) {
            progress.dismiss();
        }

        // Queries are only registered here; results arrive later in DespesasLoadListener.
        for(int i=0 ; i < keys.size() ; i++){

            activity.rootRef.getRoot()
                    .child("Despesas")
                    .child(activity.usuario.getUid())
                    .orderByChild("data")
                    .equalTo((String) keys.get(i))
                    .addListenerForSingleValueEvent(new DespesasLoadListener(this));
        }
    }
}
