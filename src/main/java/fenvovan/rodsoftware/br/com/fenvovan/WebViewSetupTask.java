/*
 * Exposes the activity's current parcelaList to the page under the name "Android", then loads the
 * bundled page, whose scripts read each row and call Concluiu_Montagem to close the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class WebViewSetupTask implements Runnable {
    final PrintHtmlTask task;

    WebViewSetupTask(PrintHtmlTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webView.addJavascriptInterface(task.activity.new ParcelasBridge(task.activity.parcelaList, task.webView, task.handler, task.dialog),"Android");
        // Enabled before loadUrl so the page's scripts run as it loads.
        task.webView.getSettings().setJavaScriptEnabled(true); //HABILITANDO JAVASCRIPT NA WEBVIEW
        task.webView.loadUrl("file:///android_asset/Lista_Parcelas.html"); //CARREGANDO O ARQUIVO HTML DENTRO DA PASTA ASSETS
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);
    }
}
