/*
 * Holds what OverdueToDueChartSetup needs; run() does no work itself but queues that setup on the
 * handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class OverdueToDueChartLoader implements Runnable {
    final ResumoAnual resumoAnual;
    final Handler handler;
    final WebView webView;
    final ProgressDialog dialog;

    OverdueToDueChartLoader(ResumoAnual activity, Handler handler, WebView webView, ProgressDialog dialog){
        this.resumoAnual = activity;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        handler.post(new OverdueToDueChartSetup(this));
    }
}
