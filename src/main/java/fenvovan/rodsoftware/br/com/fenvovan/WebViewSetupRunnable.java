/*
 * Runs on the Handler's thread. It registers a CatalogoJsBridge, enables JavaScript and loads the
 * bundled catalog page, which then pulls its data through the bridge.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class WebViewSetupRunnable implements Runnable{
    final CatalogoWebLoader loader;

    WebViewSetupRunnable(CatalogoWebLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        WebView currentWebView = loader.webView;
        CatalogoProdutos catalogo = loader.catalogo;
        // Registered before loadUrl so the page's scripts find the Android object when they run.
        // The bridge holds the empresa object as it is at this moment.
        currentWebView.addJavascriptInterface(catalogo.new CatalogoJsBridge(catalogo.empresa, loader.produtos, currentWebView, loader.handler, loader.dialog), "Android");
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Catalogo_Produtos.html");
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
