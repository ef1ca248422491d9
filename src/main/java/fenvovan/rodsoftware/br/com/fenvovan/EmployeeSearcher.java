/*
 * Filters the activity's employee list on a worker thread. Each employee whose name and user name,
 * joined by a space, satisfy matchesSearch for the query is collected into matches; an empty query
 * collects every employee. The result is then posted to the handler as a SearchResultsUpdater,
 * which shows it in dialog and dismisses progress.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import java.util.ArrayList;
import java.util.List;

class EmployeeSearcher implements Runnable {

    final PagamentosPorFuncionarios activity;
    final String query;
    List<Funcionarios> matches = new ArrayList<>();

    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progress;


    EmployeeSearcher(PagamentosPorFuncionarios activity, String query,
                     Handler handler, Dialog dialog, ProgressDialog progress) {

        this.activity = activity;
        this.query = query;
        this.handler = handler;
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void run() {

        for (int d = 0; d < activity.lista_Funcionarios.size(); d++) {

            if (query.equals("") || activity.matchesSearch(activity.lista_Funcionarios.get(d).getNome() + " " + activity.lista_Funcionarios.get(d).getUsuario(), query))
                matches.add(activity.lista_Funcionarios.get(d));
        }

        handler.post(new SearchResultsUpdater(this));
    }
}
