/*
 * Holds the activity, handler, WebView and progress dialog that ReportWebSetup reads through this
 * loader; run only queues that setup on the handler and returns.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Runs on a worker thread only to post ReportWebSetup back through the Handler. This way the
 * WebView is touched only on the Handler's thread.
 */
class PagamentosXDespesasNovoReportLoader implements Runnable {
    final PagamentosXDespesasNovo activity;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;

    PagamentosXDespesasNovoReportLoader(PagamentosXDespesasNovo activity, Handler handler, WebView webView, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Passing this loader gives ReportWebSetup all four fields through one reference; the post
        // returns at once and the worker thread ends.
        handler.post(new ReportWebSetup(this));
    }
}
