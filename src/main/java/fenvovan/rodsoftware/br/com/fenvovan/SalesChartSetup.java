/*
 * Exposes a SalesChartInterface bridge as Android, enables JavaScript and loads a bundled chart
 * page fitted to the view.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesChartSetup implements Runnable {
    final SalesChartLoader loader;

    SalesChartSetup(SalesChartLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Registered before loadUrl since injected objects only reach page script from the next
        // load.
        loader.webView.addJavascriptInterface(this.loader.resumoAnual.new SalesChartInterface(loader.resumoAnual.context, loader.webView, loader.handler, loader.dialog), "Android");
        this.loader.webView.getSettings().setJavaScriptEnabled(true);
        this.loader.webView.loadUrl("file:///android_asset/Grafico_Vendas_Mensal.html");
        this.loader.webView.getSettings().setLoadWithOverviewMode(true);
        this.loader.webView.getSettings().setUseWideViewPort(true);
    }
}
