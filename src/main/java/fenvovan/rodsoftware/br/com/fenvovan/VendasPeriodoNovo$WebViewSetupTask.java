package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Hands the WebView setup to handler, since a WebView must be used on the thread that created it.
 */
class VendasPeriodoNovo$WebViewSetupTask implements Runnable {

    VendasPeriodoNovo$WebViewSetupTask(VendasPeriodoNovo vendasPeriodoNovo,
                                       final Handler handler,
                                       final WebView webView,
                                       final ProgressDialog progressDialog) {
        this.outer = vendasPeriodoNovo;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        handler.post(new VendasPeriodoNovo$WebViewSetupTask$WebViewConfigurator(this));
    }

    final VendasPeriodoNovo outer;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;
}
