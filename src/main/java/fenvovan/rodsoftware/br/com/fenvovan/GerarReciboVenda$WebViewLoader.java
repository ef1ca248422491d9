package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Only posts WebViewSetup to the handler. WebView methods must run on the thread that created the
 * view.
 */
class GerarReciboVenda$WebViewLoader implements Runnable {

    final GerarReciboVenda activity;
    final Handler handler;
    final WebView webView;

    final ProgressDialog dialog;

    GerarReciboVenda$WebViewLoader(GerarReciboVenda activity, Handler handler, WebView webView, ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        handler.post(new GerarReciboVenda$WebViewLoader$WebViewSetup(this));
    }
}
