/*
 * Carries the activity, handler, WebView and progress dialog to ReportViewSetup, which reads them
 * through this task; run itself does nothing but post.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * The worker thread only posts ReportViewSetup, because the WebView must be used on the thread
 * that created it.
 */
class HistoricoReposicoesReportLoadTask implements Runnable {
    final HistoricoReposicoes outer;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;

    HistoricoReposicoesReportLoadTask(HistoricoReposicoes outer, Handler handler, WebView webView, ProgressDialog progressDialog) {
        this.outer = outer;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Returns at once; the WebView setup happens later, when the handler's looper runs
        // ReportViewSetup.
        handler.post(new ReportViewSetup(this));
    }
}
