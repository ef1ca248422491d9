/*
 * Runs on a worker thread only to post the page setup back through the handler, which in this
 * activity is created on the main thread, so the WebView is touched only there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class WebPageLoader implements Runnable {
    final PagamentosPorTipoPgto activity;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;

    WebPageLoader(PagamentosPorTipoPgto activity, Handler handler, WebView webView, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        handler.post(new WebPageSetup(this));
    }
}
