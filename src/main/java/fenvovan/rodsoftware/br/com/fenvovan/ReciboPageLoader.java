/*
 * Runs on a worker thread only to post a ReciboWebLoadRunnable to the given handler, so the
 * WebView setup happens on that handler's thread and not on the worker thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class ReciboPageLoader implements Runnable {
    WebView webView;
    Handler handler;
    ProgressDialog progressDialog;

    final ReciboOrcamento orcamento;

    ReciboPageLoader(ReciboOrcamento orcamento, Handler handler, WebView webView, ProgressDialog progressDialog) {
        this.orcamento = orcamento;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    public void run() {
        handler.post(new ReciboWebLoadRunnable(this)) ;
    }
}
