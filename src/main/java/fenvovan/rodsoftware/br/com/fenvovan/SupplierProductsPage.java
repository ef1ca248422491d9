/*
 * Runs on the handler's UI thread. It registers a SupplierProductsJs bridge as "Android", enables
 * JavaScript and loads the ProdutosFornecedor.html asset. The bridge keeps the progress dialog
 * until the page calls Concluiu_Montagem.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class SupplierProductsPage implements Runnable {
    final SupplierProductsLoader outer;

    SupplierProductsPage(SupplierProductsLoader anOuter) {
        outer = anOuter;
    }
    @Override
    public void run () {
        WebView wv = outer.webView;
        // Registered before loadUrl so the loaded page can call into it.
        wv.addJavascriptInterface(outer.outer.new SupplierProductsJs(outer.supplier, outer.products, wv, outer.handler, outer.progressDialog),"Android");

        outer.webView.getSettings().setJavaScriptEnabled(true);
        outer.webView.loadUrl("file:///android_asset/ProdutosFornecedor.html");

        outer.webView.getSettings().setLoadWithOverviewMode(true);
        outer.webView.getSettings().setUseWideViewPort(true);
    }
}
