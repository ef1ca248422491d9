package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Runs on its own thread only to post WebViewSetupRunnable. WebView calls must run on the thread
 * that owns the WebView.
 */
class ReportLoader implements Runnable
{
    final ProdutosVendidosPeriodo activity;
    final Handler handler;
    final WebView webView;
    final ProgressDialog dialog;

    ReportLoader(final ProdutosVendidosPeriodo produtosVendidosPeriodo, Handler handler, WebView webView, ProgressDialog dialog)
    {
        this.activity = produtosVendidosPeriodo;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        handler.post(new WebViewSetupRunnable(this));
    }
}
