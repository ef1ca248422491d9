/*
 * Runs on a worker thread and keeps only the records whose date string equals one of the period's
 * dates. It then dismisses the progress dialog and posts PeriodFilterUpdater through the Handler
 * created on the UI thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import java.util.ArrayList;
import java.util.List;

class PeriodFilterTask implements Runnable {

    final HistoricoBaixas owner;
    final List dates;
    final List sales;
    final ProgressDialog progressDialog;
    final Handler handler;
    List baixasFiltradas;

    PeriodFilterTask(
    HistoricoBaixas owner,
    List dates,
    List sales,
    ProgressDialog progressDialog,
    Handler handler)
    {
        this.owner = owner;
        this.dates = dates;
        this.sales = sales;
        this.progressDialog = progressDialog;
        this.handler = handler;
        this.baixasFiltradas = new ArrayList();
    }

    @Override
    public void run() {

        //INI Filtrando a lista para corresponder somente ao período selecionado
        for(int i = 0; i < dates.size(); i++) {
            // The outer loop walks the dates in range order, so results come out grouped by day,
            // keeping Firebase order within a day. The match is an exact string compare, so only
            // dd-MM-yyyy dates match. For dates d1,d2 and records dated d2,d1,dX, the result is
            // the d1 record then the d2 record, and dX is dropped.
            for (int i2=0; i2 < sales.size(); i2++)
                if (((Historico_Baixa) sales.get(i2)).getData().equals(dates.get(i)))
                    baixasFiltradas.add(sales.get(i2));
        }
        //FIM

        //INI Fechando o dialog de ProgressDialog
        if (progressDialog != null)
            progressDialog.dismiss();
        //FIM

        handler.post(new PeriodFilterUpdater(this));

    }
}
