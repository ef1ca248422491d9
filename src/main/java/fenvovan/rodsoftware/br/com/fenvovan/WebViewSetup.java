/*
 * Main-thread step that registers a ClientesJsBridge under the name Android, enables JavaScript
 * and loads the report page from the app's assets. The bridge is added before loadUrl because
 * WebView exposes injected objects only to pages loaded afterwards.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class WebViewSetup implements Runnable {
    final ReportLoader loader;
    WebViewSetup(ReportLoader loader) {
        this.loader = loader;
    }
    public void run() {
        this.loader.view.addJavascriptInterface(loader.activity.new ClientesJsBridge(loader.list, loader.regioes, loader.view, loader.handler, loader.dialog), "Android");
        this.loader.view.getSettings().setJavaScriptEnabled(true);
        this.loader.view.loadUrl("file:///android_asset/Lista_ClientesRegiao.html");
        this.loader.view.getSettings().setLoadWithOverviewMode(true);
        this.loader.view.getSettings().setUseWideViewPort(true);
    }
}
