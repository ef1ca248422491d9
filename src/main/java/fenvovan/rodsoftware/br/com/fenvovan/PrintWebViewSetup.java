/*
 * On the UI thread, registers the JavaScript bridge under the name Android with the activity's
 * current baixas list, enables JavaScript and loads the bundled Historico_Baixas.html page. The
 * bridge is added before loadUrl so the page's script can find it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PrintWebViewSetup implements Runnable {

    final PrintWebViewLoadTask task;

    PrintWebViewSetup(PrintWebViewLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webView.addJavascriptInterface(task.owner.new HistoricoBaixasJsBridge(task.owner.baixas, task.webView, task.handler, task.progressDialog) , "Android");

        task.webView.getSettings().setJavaScriptEnabled(true);
        task.webView.loadUrl("file:///android_asset/Historico_Baixas.html");
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);

    }
}
