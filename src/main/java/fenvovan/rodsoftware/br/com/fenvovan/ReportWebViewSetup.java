/*
 * Wires the report page to the activity's data. It exposes a ReportJsBridge to JavaScript under
 * the name Android, enables JavaScript, loads the bundled asset HTML and shows the PDF button.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class ReportWebViewSetup implements Runnable {
    final ProdutosServicosPeriodoReportLoader loader;
    ReportWebViewSetup(ProdutosServicosPeriodoReportLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Registered before loadUrl so the page's scripts find the Android object as soon as they
        // run.
        loader.webView.addJavascriptInterface(
                loader.activity.new ReportJsBridge(loader.webView, loader.handler, loader.progressDialog),
                "Android"
        );
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Vendas_Produtos_Servicos.html");

        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
        loader.activity.layoutPdf.setVisibility(View.VISIBLE);
    }
}
