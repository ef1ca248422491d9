/*
 * Runs on the handler's thread. It exposes the renderer's payment and date lists to the bundled
 * chart page as the JavaScript object "Android", loads that page and then closes the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ChartPageLoader implements Runnable {
    
    final ChartRenderer renderer;

    ChartPageLoader(ChartRenderer theRenderer) {
        this.renderer = theRenderer;
    }

    @Override
    public void run() {

        // The bridge is registered before loadUrl, so the page's scripts can find "Android" once
        // the page loads.
        renderer.activity.webView.addJavascriptInterface(renderer.activity.new ChartBridge(renderer.pagamentos, renderer.datas), "Android");
        renderer.activity.webView.getSettings().setJavaScriptEnabled(true);
        renderer.activity.webView.loadUrl("file:///android_asset/Grafico_Pagamentos.html");
        renderer.activity.webView.getSettings().setLoadWithOverviewMode(true);
        renderer.activity.webView.getSettings().setUseWideViewPort(true);

        if (renderer.dialog != null)
            renderer.dialog.dismiss();
    }
}
