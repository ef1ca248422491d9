/*
 * Sets up the debtor report page. On the handler's thread it attaches a WebViewBridge built from
 * activity.debtors as the page's "Android" object, enables JavaScript and loads the bundled
 * Lista_Cobranca.html asset. It then sets the page to fit the screen width. The progress dialog is
 * not touched here; only the bridge receives it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Wires the report page to the data. Everything runs through handler, because the WebView must be
 * used on its own thread.
 */
class CobrarVendasPendentesReportLoader implements Runnable {

    final CobrarVendasPendentes activity;
    final Handler handler;
    final ProgressDialog progressDialog;
    final WebView webView;

    CobrarVendasPendentesReportLoader(CobrarVendasPendentes activity, Handler handler, WebView webView, ProgressDialog progressDialog) {

        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;

    }

    @Override
    public void run() {

        handler.post(new Runnable() {

            @Override
            public void run() {

                // Added before loadUrl so the page can already use the "Android" object when it
                // loads.
                webView.addJavascriptInterface(activity.new WebViewBridge(activity.debtors, webView, handler, progressDialog), "Android");

                // JavaScript must be on for the page's scripts to run and reach the Android object
                // at all.
                webView.getSettings().setJavaScriptEnabled(true);

                webView.loadUrl("file:///android_asset/Lista_Cobranca.html");

                // Overview mode with a wide viewport zooms the page out so its full width fits on
                // screen.
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);

            }

        });

    }
}
