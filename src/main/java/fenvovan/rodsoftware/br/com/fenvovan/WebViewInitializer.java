/*
 * Sets up the report WebView from the fields of a RelatorioSegurancaWebViewLoader: it attaches a
 * JsBridge built on the loader's activity, list, handler and dialog under the name Android,
 * enables JavaScript, then loads the report page from the app's assets.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class WebViewInitializer implements Runnable{

    final RelatorioSegurancaWebViewLoader loader;

    WebViewInitializer(RelatorioSegurancaWebViewLoader webViewLoader){
        loader = webViewLoader;
    }
    @Override
    public void run() {
        WebView view = loader.view;
        view.addJavascriptInterface(loader.seguranca.new JsBridge(loader.list, view, loader.handler, loader.dialog),"Android");
        loader.view.getSettings().setJavaScriptEnabled(true);
        loader.view.loadUrl("file:///android_asset/RelatorioSeguranca.html");
        loader.view.getSettings().setLoadWithOverviewMode(true);
        loader.view.getSettings().setUseWideViewPort(true);
    }
}
