/*
 * Runs on the handler's UI thread. It registers a ReorderListJs bridge as "Android", enables
 * JavaScript and loads the ListaReposicao.html asset. The shared progress dialog closes when the
 * page calls the bridge's Concluiu_Montagem.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class ReorderListPage implements Runnable {
    final ReorderListLoader outer;

    ReorderListPage(ReorderListLoader anOuter) {
        outer = anOuter;
    }
    @Override
    public void run () {
        WebView wv = outer.webView;
        // The bridge is added before the page load so that the loaded page can reach it.
        wv.addJavascriptInterface(outer.outer.new ReorderListJs(outer.supplier, outer.products, wv, outer.handler, outer.progressDialog),"Android");

        outer.webView.getSettings().setJavaScriptEnabled(true);
        outer.webView.loadUrl("file:///android_asset/ListaReposicao.html");

        outer.webView.getSettings().setLoadWithOverviewMode(true);
        outer.webView.getSettings().setUseWideViewPort(true);
    }
}
