/*
 * Bundles the activity, handler, WebView and progress dialog that the report page setup needs, and
 * starts that setup from any thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Only hands the work to the handler's thread, because WebView calls must run on the UI thread.
 * The stage's dialog is closed later, when the page calls Concluiu_Montagem.
 */
class ProdutosServicosPeriodoReportLoader implements Runnable {
    final ProdutosServicosPeriodo activity;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;

    ProdutosServicosPeriodoReportLoader(
            ProdutosServicosPeriodo activity,
            Handler handler,
            WebView webView,
            ProgressDialog progressDialog
    ) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // ReportWebViewSetup receives this loader and reads these fields on the handler's thread,
        // so nothing here touches the WebView directly.
        handler.post(new ReportWebViewSetup(this));
    }
}
