/*
 * Loads a bundled chart page into the web view after exposing an OverdueToDueChartInterface to its
 * script as Android.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class OverdueToDueChartSetup implements Runnable {
    final OverdueToDueChartLoader loader;

    OverdueToDueChartSetup(OverdueToDueChartLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.webView.addJavascriptInterface(loader.resumoAnual.new OverdueToDueChartInterface(loader.resumoAnual.context, loader.webView, loader.handler, loader.dialog), "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Grafico_Vencido_Vencer_Mensal.html");
        // Wide viewport with overview mode shows the page at its full layout width, zoomed out to
        // the view.
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
