/*
 * Attaches a SummaryChartInterface bridge named Android, enables JavaScript, then loads a bundled
 * chart page and sets it to fit the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SummaryChartSetup implements Runnable {
    final SummaryChartLoader loader;

    SummaryChartSetup(SummaryChartLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // The bridge is an inner object of the activity and must be added before loading so the
        // page's script can call it.
        loader.webView.addJavascriptInterface(this.loader.resumoAnual.new SummaryChartInterface(loader.resumoAnual.context, loader.webView, loader.handler, loader.dialog), "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Grafico_Resumo_Anual.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
