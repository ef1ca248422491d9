/*
 * Attaches the JavaScript bridge to the WebView and loads the bundled carnê HTML page, which then
 * pulls its data through that bridge.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CarneWebLoader implements Runnable {
    final CarneRenderTask task;

    CarneWebLoader(CarneRenderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The bridge is built from the activity's current empresa, venda, cliente and parcelas. It
        // is added before loadUrl because an injected object is only visible to pages loaded
        // afterwards.
        task.webView.addJavascriptInterface(
                task.owner.new CarneJsBridge(task.owner.empresa, task.owner.venda, task.owner.cliente, task.owner.parcelas, task.webView, task.handler, task.progressDialog),
                "Android");

        task.webView.getSettings().setJavaScriptEnabled(true);
        task.webView.loadUrl("file:///android_asset/Carne_Parcelas_Novo.html");
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);
    }
}
