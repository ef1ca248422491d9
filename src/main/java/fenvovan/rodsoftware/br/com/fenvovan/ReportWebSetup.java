/*
 * Wires the report WebView to the activity's data and loads the local report page. The page's
 * script then reads the data through the bridge and dismisses the progress dialog when done.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReportWebSetup implements Runnable {
    final PagamentosXDespesasNovoReportLoader loader;

    ReportWebSetup(PagamentosXDespesasNovoReportLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // The bridge holds the list objects the activity fields point to at this moment, exposed
        // to the page under the name "Android".
        loader.webView.addJavascriptInterface(loader.activity.new ReportJsBridge(
                loader.activity.listaPagamentos,
                loader.activity.listaDespesas,
                loader.activity.listaDatas,
                loader.webView,
                loader.handler,
                loader.progressDialog
        ), "Android");
        // JavaScript must be enabled before loadUrl so the page's script can call the bridge.
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/PagamentosXDespesas.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
