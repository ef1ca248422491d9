/*
 * Wires the report page to the data on the handler's thread. It exposes a ReportBridge as the
 * JavaScript object "Android", turns on JavaScript and loads the bundled
 * Vendas_Por_Funcionario.html asset.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class VendasPorFuncionarioReportWebViewSetup implements Runnable {

    final VendasPorFuncionarioReportLoader loader;

    VendasPorFuncionarioReportWebViewSetup(VendasPorFuncionarioReportLoader reportTask) {

        this.loader = reportTask;

    }

    @Override
    public void run() {

        // Registered before loadUrl, so the page's script finds "Android" when it runs. The bridge
        // holds the activity's own lists and reads the last search's results.
        loader.webView.addJavascriptInterface(loader.outer.new ReportBridge(loader.outer.sales, loader.outer.payments, loader.outer.installments, loader.webView, loader.handler, loader.progressDialog), "Android");
        // JavaScript has to be on for the page's script to call the bridge at all.
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Vendas_Por_Funcionario.html");

        // These two settings make the page fit the screen width. loadUrl is asynchronous, so they
        // are applied while the page is still loading.
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);

    }
}
