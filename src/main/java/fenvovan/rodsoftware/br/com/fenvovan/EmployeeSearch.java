/*
 * Filters the activity's employee list against a search text on a worker thread and collects the
 * hits in matches. It then posts an EmployeeListShower through handler, so the list is shown and
 * the progress dialog closed on the thread that created the handler. An empty search text keeps
 * every employee.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import java.util.ArrayList;
import java.util.List;

class EmployeeSearch implements Runnable {

    final VendasPorFuncionario outer;
    final String searchText;
    final Handler handler;
    final Dialog searchDialog;
    final ProgressDialog progressDialog;

    List matches;

    EmployeeSearch(VendasPorFuncionario vendasPorFuncionario, String texto, Handler handler, Dialog searchDialog, ProgressDialog progressDialog) {

        this.outer = vendasPorFuncionario;
        this.searchText = texto;
        this.handler = handler;
        this.searchDialog = searchDialog;
        this.progressDialog = progressDialog;

        this.matches = new ArrayList();

    }

    @Override
    public void run() {

        for (int y = 0; y < outer.employees.size(); y++) {

            // Each employee's name and usuario are joined with spaces and tested with
            // matchesSearch, so a search word can hit either field.
            if (searchText.equals("") || outer.matchesSearch(((Funcionarios) outer.employees.get(y)).getNome() + " " + ((Funcionarios) outer.employees.get(y)).getNome() + " " + ((Funcionarios) outer.employees.get(y)).getUsuario(), searchText))
                matches.add((Funcionarios)outer.employees.get(y));

        }

        // Posting is the only way results leave this worker thread; the UI is never touched here.
        handler.post(new EmployeeListShower(this));

    }
}
