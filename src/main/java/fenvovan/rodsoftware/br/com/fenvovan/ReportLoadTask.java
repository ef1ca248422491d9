/*
 * Runs on a worker thread only to post ReportLoadRunnable through the Handler, because the WebView
 * must be configured and loaded on the UI thread where the Handler was created.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class ReportLoadTask implements Runnable {
    final ExtratoClientes outer;
    final Handler handler;
    final WebView webView;
    final ProgressDialog dialog;

    ReportLoadTask(ExtratoClientes extratoClientes, Handler handler, WebView webView, ProgressDialog dialog) {
        outer = extratoClientes;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    public void run() {
        handler.post(new ReportLoadRunnable(this));
    }
}
