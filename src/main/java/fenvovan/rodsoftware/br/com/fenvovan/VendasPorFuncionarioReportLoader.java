/*
 * Final stage of the per-employee report. It carries the activity, handler, WebView and progress
 * dialog into a VendasPorFuncionarioReportWebViewSetup, and that task does all the WebView work.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Does no work itself. It posts the WebView setup back to the handler, because a WebView must be
 * used on the thread that created it.
 */
class VendasPorFuncionarioReportLoader implements Runnable {

    final VendasPorFuncionario outer;
    final Handler handler;
    final WebView webView;

    final ProgressDialog progressDialog;

    VendasPorFuncionarioReportLoader(VendasPorFuncionario vendasPorFuncionario, Handler handler, WebView webView, ProgressDialog progressDialog) {

        this.outer = vendasPorFuncionario;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;

    }

    @Override
    public void run() {

        // post only queues the setup. It runs when the handler's looper reaches it, after this
        // method has returned.
        handler.post(new VendasPorFuncionarioReportWebViewSetup(this));

    }
}
