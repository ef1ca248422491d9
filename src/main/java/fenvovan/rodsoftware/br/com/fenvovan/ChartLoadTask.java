/*
 * Background-thread step of showChart: it carries the activity, the lists and the dialog, and its
 * only work is to post a ChartDisplayTask to the handler. That handler was created on the UI
 * thread, so all WebView and view changes happen there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.List;

class ChartLoadTask implements Runnable {
    final GraficoVendasPeriodo activity;
    final Handler handler;
    final List<Cabecalho_Venda> sales;
    final List<String> dates;
    final ProgressDialog dialog;

    ChartLoadTask(GraficoVendasPeriodo a, Handler h, List<Cabecalho_Venda> s, List<String> d, ProgressDialog dlg) {
        activity = a;
        handler = h;
        sales = s;
        dates = d;
        dialog = dlg;
    }

    @Override
    public void run() {
        handler.post(new ChartDisplayTask(this));
    }
}
