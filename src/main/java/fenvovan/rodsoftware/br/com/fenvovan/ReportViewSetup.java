/*
 * Prepares the report WebView: exposes a JsBridge over the activity's current reposicoes to page
 * scripts as "Android", enables JavaScript, and loads the bundled Historico_Reposicao.html page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReportViewSetup implements Runnable {
    final HistoricoReposicoesReportLoadTask task;

    ReportViewSetup(HistoricoReposicoesReportLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Registered before loadUrl so the page's scripts can call it while it loads.
        task.webView.addJavascriptInterface(task.outer.new JsBridge(task.outer.reposicoes, task.webView, task.handler, task.progressDialog), "Android");
        task.webView.getSettings().setJavaScriptEnabled(true);
        task.webView.loadUrl("file:///android_asset/Historico_Reposicao.html");
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);
    }
}
