/*
 * Runs on the handler's thread to attach a RelatorioJsBridge, visible to page script as Android,
 * to the report WebView, enable JavaScript and load the bundled report page from the app's assets.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class LoadRelatorioWebRunnable implements Runnable {

    final RelatorioRunnable r;
    LoadRelatorioWebRunnable(RelatorioRunnable r){
        this.r = r;
    }


    @Override
    public void run() {

        r.webView.addJavascriptInterface(r.owner.new RelatorioJsBridge(r.list, r.webView, r.handler, r.dialog), "Android");
        r.webView.getSettings().setJavaScriptEnabled(true);
        r.webView.loadUrl("file:///android_asset/Rel_Movimentacao_ES.html");
        r.webView.getSettings().setLoadWithOverviewMode(true);
        r.webView.getSettings().setUseWideViewPort(true);

    }

}
