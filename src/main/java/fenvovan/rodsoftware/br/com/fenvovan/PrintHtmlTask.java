/*
 * Runs on a worker thread but only posts a WebViewSetupTask to a handler created on the UI thread,
 * so every WebView call happens there; the bridge dismisses the dialog later.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class PrintHtmlTask implements Runnable {
    final WebView webView;
    final ProgressDialog dialog;
    final ConsultarParcelas activity;
    final Handler handler;

    PrintHtmlTask(ConsultarParcelas activity, Handler handler, WebView webView, ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        handler.post(new WebViewSetupTask(this));

    }
}
