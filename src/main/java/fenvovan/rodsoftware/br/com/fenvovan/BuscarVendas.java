/*
 * Downloads a period's sales with one single-read query per date string. Each query gets its own
 * VendasListener, and all of them add to this object's shared list and reply counter.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class BuscarVendas implements Runnable {
    List datas, vendasEncontradas;
    ListaVendasPeriodoFuncionario funcionario;
    /**
     * Counts replies to the date queries, successes and errors alike. It reaching datas.size()
     * marks the end of the search.
     */
    int respostas;
    ProgressDialog dialog;

    BuscarVendas(ListaVendasPeriodoFuncionario fun, List d, ProgressDialog a){
        funcionario = fun;
        datas = d;
        dialog = a;
        respostas = 0;
        vendasEncontradas = new ArrayList();
    }

    @Override
    public void run() {
        for (int i = 0; i < datas.size(); i++){
            funcionario.referenciaBanco.getRoot().child("Cab_Venda").child(funcionario.usuarioAtual.getUid()).orderByChild("data")
                    .equalTo((String) datas.get(i)).addListenerForSingleValueEvent(new VendasListener(this));
        }
    }
}
