/*
 * Configures the report WebView on the Handler's thread. It registers the activity's
 * JavascriptBridge under the name Android with the product sales data, enables JavaScript and
 * loads the bundled Produtos_Mais_Vendidos.html asset.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProdutosMaisVendidosWebViewSetup implements Runnable {

    final ProdutosMaisVendidosReportLoader loader;

    ProdutosMaisVendidosWebViewSetup(ProdutosMaisVendidosReportLoader theLoader) {
        this.loader = theLoader;

    }

    @Override
    public void run() {

        // The bridge is added and JavaScript enabled before loadUrl, so the page's scripts can
        // reach "Android" on this load.
        this.loader.webView.addJavascriptInterface(this.loader.activity.new JavascriptBridge(this.loader.activity.productSales, this.loader.webView, this.loader.handler, this.loader.pDialog), "Android");
        this.loader.webView.getSettings().setJavaScriptEnabled(true);
        this.loader.webView.loadUrl("file:///android_asset/Produtos_Mais_Vendidos.html");
        // These viewport settings are applied after loadUrl has been called, on the same settings
        // object.
        this.loader.webView.getSettings().setLoadWithOverviewMode(true);
        this.loader.webView.getSettings().setUseWideViewPort(true);

    }

}
