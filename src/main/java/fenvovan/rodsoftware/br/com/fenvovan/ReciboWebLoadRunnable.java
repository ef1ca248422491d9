/*
 * Builds a ReciboJsBridge from the activity's current company, client, header and item list and
 * registers it under the JavaScript name Android. It then enables JavaScript and loads the
 * template copied into the LOGO directory.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReciboWebLoadRunnable implements Runnable {
    final ReciboPageLoader pageLoader;

    ReciboWebLoadRunnable(ReciboPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void run() {
        pageLoader.webView.addJavascriptInterface(pageLoader.orcamento.new ReciboJsBridge(pageLoader.orcamento.empresa,
                pageLoader.orcamento.cliente,
                pageLoader.orcamento.cabecalho,
                pageLoader.orcamento.detalhes,
                pageLoader.webView,
                pageLoader.handler,
                pageLoader.progressDialog), "Android");


        // JavaScript is enabled after the bridge is added but before loadUrl, so the page's script
        // can call the bridge as soon as it runs.
        pageLoader.webView.getSettings().setJavaScriptEnabled(true);
        pageLoader.webView.loadUrl("file://"+ pageLoader.orcamento.getExternalFilesDir("LOGO") +"/Recibo_Orcamento.html");
        pageLoader.webView.getSettings().setLoadWithOverviewMode(true);
        pageLoader.webView.getSettings().setUseWideViewPort(true);
    }
}
