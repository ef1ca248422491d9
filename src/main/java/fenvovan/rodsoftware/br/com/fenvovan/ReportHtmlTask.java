/*
 * Holds the activity, handler, WebView and progress dialog for rendering; its run, started on a
 * worker thread, only posts a ReportHtmlLoader back to the handler, where the WebView is
 * configured.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class ReportHtmlTask implements Runnable {

    ReportHtmlTask(GerarRelatorioDespesas_PDF activity, Handler handler, WebView webView, ProgressDialog load) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.progress = load;
    }

    final GerarRelatorioDespesas_PDF activity;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progress;

    @Override
    public void run() {

        handler.post(new ReportHtmlLoader(this));
    }
}
