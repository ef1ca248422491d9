/*
 * Runs on the handler's thread to set up the report WebView: exposes a PrintDataBridge over the
 * activity's current expenses to page scripts as 'Android', enables JavaScript and loads the
 * bundled Despesas.html asset.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReportHtmlLoader implements Runnable {

    final ReportHtmlTask task;
    ReportHtmlLoader(ReportHtmlTask task) { this.task = task; }


    @Override
    public void run() {

        // Implementação do webview para imprimir os dados no html completo.
        task.webView.addJavascriptInterface(task.activity.new PrintDataBridge(task.activity.despesas, task.webView, task.handler, task.progress), "Android");
        task.webView.getSettings().setJavaScriptEnabled(true);
        task.webView.loadUrl("file:///android_asset/Despesas.html");
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);
    }
}
