/*
 * Runs on the handler after LoadAccountsTask has split the accounts into upcoming, overdue and
 * paid lists. It exposes those lists, together with the WebView, handler and progress dialog, to
 * the page's JavaScript under the name Android. It then enables JavaScript and loads the bundled
 * Lista_Contas.html page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class LoadAccountsWebViewTask implements Runnable {

    final LoadAccountsTask task;

    LoadAccountsWebViewTask(LoadAccountsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        //Liga as contas a pagar com a WebView
        task.webView.addJavascriptInterface(
                task.activity.new ReportBridge(
                        task.upcomingAccounts,
                        task.overdueAccounts,
                        task.paidAccounts,
                        task.webView,
                        task.handler,
                        task.progressDialog
                ),
                "Android"
        );
        task.webView.getSettings().setJavaScriptEnabled(true);
        task.webView.loadUrl("file:///android_asset/Lista_Contas.html");
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);
    }
}
