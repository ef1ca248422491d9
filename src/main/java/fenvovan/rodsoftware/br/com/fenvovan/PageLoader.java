package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

/**
 * The bridge is added before loadUrl because a JavaScript interface is only visible to pages
 * loaded after it is registered. The bridge takes the lstCabVenda object current at this moment.
 */
class PageLoader implements Runnable {
    final ProductListLoader loader;

    PageLoader(ProductListLoader listaprod) {
        this.loader = listaprod;
    }

    @Override
    public void run() {
        WebView view = loader.webView;
        view.addJavascriptInterface(
                loader.activity.new ReportBridge(
                        loader.activity.lstCabVenda,
                        loader.webView,
                        loader.handler,
                        loader.dialog
                ),
                "Android"
        );
        //Carrega a página e aciona a injeção do WebView como uma ponte para droid java
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Lucros_Vendas.html");
        //Definindo detalhes da configuração do WebView
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
