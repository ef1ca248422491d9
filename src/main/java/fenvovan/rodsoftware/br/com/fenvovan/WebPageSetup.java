/*
 * Wires the report page: it exposes a bridge over the activity's current payment and method lists
 * to the page script as "Android", then enables JavaScript and loads the bundled page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class WebPageSetup implements Runnable {
    final WebPageLoader loader;

    WebPageSetup(WebPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Registered before loadUrl because an added interface becomes visible to the page's
        // script only on the next page load.
        loader.webView.addJavascriptInterface(
                loader.activity.new JsBridge(
                        loader.activity.pagamentos,
                        loader.activity.formas,
                        loader.webView,
                        loader.handler,
                        loader.progressDialog
                ),
                "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/PagamentosModalidade.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
