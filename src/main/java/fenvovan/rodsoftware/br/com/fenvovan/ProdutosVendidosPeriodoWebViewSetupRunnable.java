/*
 * Configures the report WebView on the handler's thread. It exposes the activity's sales headers,
 * details and products to the Produtos_Mensal.html page as a JavaScript bridge named "Android",
 * then loads that page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProdutosVendidosPeriodoWebViewSetupRunnable implements Runnable
{
    final ProdutosVendidosPeriodoReportLoader loader;

    ProdutosVendidosPeriodoWebViewSetupRunnable(ProdutosVendidosPeriodoReportLoader reportLoader)
    {
        this.loader = reportLoader;
    }

    @Override
    public void run() {
        // The bridge is registered and JavaScript enabled before loadUrl, so the page script finds
        // "Android" when it runs.
        loader.webView.addJavascriptInterface(loader.activity.new ReportJsBridge(loader.activity.salesHeaders, loader.activity.salesDetails, loader.activity.products, loader.webView, loader.handler, loader.dialog), "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Produtos_Mensal.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
