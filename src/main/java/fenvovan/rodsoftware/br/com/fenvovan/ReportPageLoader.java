/*
 * Runs on the main thread after ReportPostTask posts it, and prepares the report WebView: it
 * registers the product bridge as window.Android, enables JavaScript and loads the bundled report
 * page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class ReportPageLoader implements Runnable {

    final ReportPostTask reportPostTask;

    ReportPageLoader(ReportPostTask reportPostTask) {
        this.reportPostTask = reportPostTask;
    }

    @Override
    public void run() {
        // The interface is added before loadUrl because WebView exposes injected objects only to
        // pages loaded after the call.
        reportPostTask.webView.addJavascriptInterface(reportPostTask.activity.new ProductJsBridge(reportPostTask.products,
                reportPostTask.webView,
                reportPostTask.handler,
                reportPostTask.progressDialog), "Android");
        reportPostTask.webView.getSettings().setJavaScriptEnabled(true); // possibliita usar Javascript
        // Carrega o arquivo HTML do relatório ...
        reportPostTask.webView.loadUrl("file:///android_asset/Rel_Conferir_Estoque.html");
        reportPostTask.webView.getSettings().setLoadWithOverviewMode(true);
        reportPostTask.webView.getSettings().setUseWideViewPort(true);
    }
}
