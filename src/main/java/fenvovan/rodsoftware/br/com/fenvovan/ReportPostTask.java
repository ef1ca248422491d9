/*
 * A worker-thread task whose only job is to post a ReportPageLoader to the main-thread Handler, so
 * the WebView is configured on the thread that owns it; its fields carry the activity, WebView,
 * list and dialog for the loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

class ReportPostTask implements Runnable {

    final WebView webView;
    final List products;
    final Handler handler;
    final ProgressDialog progressDialog;
    final GerarPDF_Conferir_Estoque activity;

    ReportPostTask(GerarPDF_Conferir_Estoque activity, Handler handler, WebView webView, List products, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.products = products;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        handler.post(new ReportPageLoader(this));
    }
}
