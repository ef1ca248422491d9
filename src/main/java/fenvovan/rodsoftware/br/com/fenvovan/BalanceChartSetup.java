/*
 * Loads a bundled chart page into the loader's web view, with a BalanceChartInterface bridge
 * reachable from its script as Android.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BalanceChartSetup implements Runnable {
    final BalanceChartLoader loader;

    BalanceChartSetup(BalanceChartLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // The bridge is registered first because page script only sees objects added before the
        // load starts.
        this.loader.webView.addJavascriptInterface(this.loader.resumoAnual.new BalanceChartInterface(loader.resumoAnual.context, loader.webView, loader.handler, loader.dialog), "Android");
        this.loader.webView.getSettings().setJavaScriptEnabled(true);
        this.loader.webView.loadUrl("file:///android_asset/Grafico_Saldo_Mensal.html");
        // Overview mode with a wide viewport lays the page out at its own width and zooms out to
        // fit the screen.
        this.loader.webView.getSettings().setLoadWithOverviewMode(true);
        this.loader.webView.getSettings().setUseWideViewPort(true);
    }
}
