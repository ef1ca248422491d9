/*
 * Runs on the handler's UI thread and sets up the administrative report page. It registers an
 * AdminReportJs bridge under the name "Android", enables JavaScript and loads the
 * ReporFornAdminis.html asset. The bridge keeps the progress dialog until the page calls
 * Concluiu_Montagem.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.webkit.WebView;

class AdminReportPage implements Runnable {
    final AdminReportLoader outer;

    AdminReportPage(AdminReportLoader anOuter) {
        outer = anOuter;
    }
    @Override
    public void run () {
        WebView wv = outer.webView;
        // The bridge is registered before loadUrl so that the page's scripts can see the object
        // when the page loads.
        wv.addJavascriptInterface(outer.outer.new AdminReportJs(outer.supplier, outer.products, wv, outer.handler, outer.progressDialog),"Android");

        outer.webView.getSettings().setJavaScriptEnabled(true);
        outer.webView.loadUrl("file:///android_asset/ReporFornAdminis.html");

        outer.webView.getSettings().setLoadWithOverviewMode(true);
        outer.webView.getSettings().setUseWideViewPort(true);
    }
}
