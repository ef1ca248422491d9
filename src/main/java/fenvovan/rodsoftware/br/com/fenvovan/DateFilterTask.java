/*
 * Keeps, on a background thread, only the replenishment records whose date string exactly equals
 * one of the period's day strings. It then dismisses the progress dialog and posts a runnable
 * holding this task to the handler, so the follow-up runs on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import java.util.ArrayList;
import java.util.List;

class DateFilterTask implements Runnable {
    final HistoricoReposicoes outer;
    final List dates;
    final List records;
    final ProgressDialog progressDialog;
    final Handler handler;
    List filtrados;

    DateFilterTask(HistoricoReposicoes outer, List dates, List records, ProgressDialog progressDialog, Handler handler) {
        this.outer = outer;
        this.dates = dates;
        this.records = records;
        this.progressDialog = progressDialog;
        this.handler = handler;
        filtrados = new ArrayList();
    }

    @Override
    public void run() {
        // Results follow the order of the day list. A record that matches no day is dropped, and a
        // day listed twice would add its records twice.
        for (int i = 0; i < dates.size(); i++) {
            for (int j = 0; j < records.size(); j++) {
                if (((HistoricoReposicao) records.get(j)).getData().equals(dates.get(i))) {
                    filtrados.add((HistoricoReposicao) records.get(j));
                }
            }
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        handler.post(new HistoricoReposicoesFilterResultPoster(this));
    }
}
