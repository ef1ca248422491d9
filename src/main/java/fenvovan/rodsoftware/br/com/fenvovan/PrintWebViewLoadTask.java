/*
 * Worker-thread Runnable whose only job is to post PrintWebViewSetup to the UI thread's Handler.
 * All WebView work therefore happens on the thread that owns the view, while loadHtmlReport's
 * progress dialog stays up.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class PrintWebViewLoadTask implements Runnable {

    final HistoricoBaixas owner;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;

    PrintWebViewLoadTask(
    HistoricoBaixas owner,
    Handler handler,
    WebView webView,
    ProgressDialog progressDialog)
    {
        this.owner = owner;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {

        handler.post(new PrintWebViewSetup(this));
    }

}
