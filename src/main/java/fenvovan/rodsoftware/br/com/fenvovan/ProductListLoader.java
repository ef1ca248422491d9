/*
 * Carries the activity, UI handler, report WebView and progress dialog for the report. Its run is
 * started on a new thread by loadReport and only posts a PageLoader built from these fields, so
 * all WebView setup happens on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class ProductListLoader implements Runnable {
    final LucroVendasNovo activity;
    final Handler handler;
    final WebView webView;
    final ProgressDialog dialog;

    ProductListLoader(LucroVendasNovo activity,
                      Handler handler,
                      WebView webView,
                      ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        handler.post(new PageLoader(this));
    }
}
