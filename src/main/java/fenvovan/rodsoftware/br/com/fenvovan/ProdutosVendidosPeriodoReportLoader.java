/*
 * Carries the activity, handler, WebView and progress dialog into
 * ProdutosVendidosPeriodoWebViewSetupRunnable, which reads them back through this loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Runs on its own thread only to post ProdutosVendidosPeriodoWebViewSetupRunnable. WebView calls must run on the thread
 * that owns the WebView.
 */
class ProdutosVendidosPeriodoReportLoader implements Runnable
{
    final ProdutosVendidosPeriodo activity;
    final Handler handler;
    final WebView webView;
    /**
     * Not dismissed here; the setup runnable passes it into the ReportJsBridge.
     */
    final ProgressDialog dialog;

    ProdutosVendidosPeriodoReportLoader(final ProdutosVendidosPeriodo produtosVendidosPeriodo, Handler handler, WebView webView, ProgressDialog dialog)
    {
        this.activity = produtosVendidosPeriodo;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        // Posting returns at once, so this thread ends before the WebView is configured.
        handler.post(new ProdutosVendidosPeriodoWebViewSetupRunnable(this));
    }
}
