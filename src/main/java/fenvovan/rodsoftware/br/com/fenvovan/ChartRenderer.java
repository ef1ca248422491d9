/*
 * Moves the activity, both lists, the handler and the progress dialog from gerarGrafico onto a
 * background thread. That thread only posts a ChartPageLoader back through the handler, so the
 * WebView work runs on the thread that created the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

class ChartRenderer implements Runnable {

    final GraficoPamentosRecebidos activity;
    final List pagamentos;
    final List datas;
    final Handler handler;
    final ProgressDialog dialog;

    ChartRenderer(GraficoPamentosRecebidos theActivity, Handler theHandler, List thePagamentos, List theDatas, ProgressDialog theDialog) {
        this.activity = theActivity;
        this.handler = theHandler;
        this.pagamentos = thePagamentos;
        this.datas = theDatas;
        this.dialog = theDialog;
    }

    @Override
    public void run() {
        handler.post(new ChartPageLoader(ChartRenderer.this));
    }
}
