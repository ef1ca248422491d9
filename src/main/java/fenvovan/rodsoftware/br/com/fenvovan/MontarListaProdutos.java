/*
 * Holds the activity, handler, web view, product list and progress dialog needed to render the
 * list. run is started on a worker thread, but it only posts the web view setup to the handler,
 * because a WebView must be used on its UI thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

class MontarListaProdutos implements Runnable {

    final OpcoesProdutos activity;
    final Handler handler;
    final WebView view;
    final List products;
    final ProgressDialog dialog;

    MontarListaProdutos(OpcoesProdutos opcoesProdutos, Handler mainHandler, WebView webView, List produtos,
                        ProgressDialog progressDialog) {
        activity = opcoesProdutos;
        handler = mainHandler;
        view = webView;
        products = produtos;
        dialog = progressDialog;
    }

    @Override
    public void run() {
        handler.post(new CarregarListaWebView(this));
    }
}
