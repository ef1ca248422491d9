package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Bundles what ProdutosVendidosPorClienteReportWebViewSetup needs. run only posts to the handler, so all WebView work
 * happens on the handler's thread.
 */
class ReportWebViewLoader implements Runnable {
    ProdutosVendidosPorCliente activity;
    Handler handler;
    WebView webView;
    ProgressDialog dialog;

    public ReportWebViewLoader(ProdutosVendidosPorCliente activity,
                               Handler handler,
                               WebView webView,
                               ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.dialog = dialog;
    }

    public void run() {
        handler.post(new ProdutosVendidosPorClienteReportWebViewSetup(this));
    }
}
