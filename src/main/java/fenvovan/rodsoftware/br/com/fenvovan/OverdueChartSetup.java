/*
 * Attaches an OverdueChartInterface bridge named Android to the web view, enables JavaScript, then
 * loads a bundled chart page and fits it to the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class OverdueChartSetup implements Runnable {
    final OverdueChartLoader loader;

    OverdueChartSetup(OverdueChartLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Bridge before load, since injected objects appear in a page only from the next load.
        loader.webView.addJavascriptInterface(loader.resumoAnual.new OverdueChartInterface(loader.resumoAnual.context, loader.webView, loader.handler, loader.dialog), "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Grafico_Parc_Vencido_Mensal.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
