package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the UI thread. The bridge is added and JavaScript turned on before loadUrl, because an
 * interface added after a page loads is only seen by the page after the next load.
 */
class LoadReportPageRunnable implements Runnable{

    final BuildReportTask task;

    LoadReportPageRunnable(BuildReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        //REGISTRA A INTERFACE JAVASCRIPT PARA A WEBVIEW DA IMPRESSÃO
        task.webView.addJavascriptInterface(task.screen.new ReportJsBridge(task.clients, task.pendingSales, task.installments, task.region, task.webView, task.handler, task.dialog), "Android");

        //PERMITE USAR JAVASCRIPT NA PÁGINA DO RELATÓRIO
        task.webView.getSettings().setJavaScriptEnabled(true);

        // CARREGA A PÁGINA DO RELATÓRIO NA WEBVIEW DE IMPRESSÃO
        task.webView.loadUrl("file:///android_asset/SaldoDevRegiao.html");

        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);

    }//FIM DO METODO QUE CARREGA A PÁGINA DO RELATÓRIO
}
