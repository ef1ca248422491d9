/*
 * Passes the report's WebView setup to the Handler. run() only posts
 * ProdutosMaisVendidosWebViewSetup, which reads this object's activity, handler, dialog and
 * WebView fields.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Runs on a worker thread only to post ProdutosMaisVendidosWebViewSetup back, because the WebView must be used from
 * the thread that owns it.
 */
class ProdutosMaisVendidosReportLoader implements Runnable {
    final ProdutosMaisVendidos activity;
    final Handler handler;
    final ProgressDialog pDialog;
    final WebView webView;

    ProdutosMaisVendidosReportLoader(ProdutosMaisVendidos produtosMaisVendidos, Handler pHandler, WebView pWebView, ProgressDialog dialog) {
        this.activity = produtosMaisVendidos;
        this.handler = pHandler;
        this.webView = pWebView;
        this.pDialog = dialog;
    }

    @Override
    public void run() {
        // Nothing else happens here. The dialog passed in is left open and goes on to the
        // JavaScript bridge.
        this.handler.post(new ProdutosMaisVendidosWebViewSetup(this));

    }

}
