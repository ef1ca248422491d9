/*
 * Started on a worker thread by generateReport, this runnable only posts a WebReportSetup to the
 * UI-thread handler, because a WebView must be configured on the UI thread. Its fields carry the
 * activity, WebView and progress dialog there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class WebReportLoader implements Runnable {

    final PagamentosPorFuncionarios activity;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progress;

    WebReportLoader(PagamentosPorFuncionarios activity, Handler handler,
                    WebView webView, ProgressDialog progress) {

        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.progress = progress;
    }

    @Override
    public void run() {
        handler.post(new WebReportSetup(this));
    }
}
