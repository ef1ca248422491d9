/*
 * Runs on a worker thread only to post WebViewSetupRunnable to the given Handler, so the WebView
 * is touched on that Handler's thread. Its fields carry the list, WebView and dialog through to
 * that runnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

class CatalogoWebLoader implements Runnable {
    final CatalogoProdutos catalogo;
    final Handler handler;
    final WebView webView;
    final List produtos;
    final ProgressDialog dialog;

    CatalogoWebLoader(CatalogoProdutos ac, Handler handler, WebView wv, List produtos, ProgressDialog loading) {
        this.catalogo = ac;
        this.handler = handler;
        this.webView  = wv;
        this.produtos = produtos;
        this.dialog   = loading;
    }

    @Override
    public void run() {
        // The Handler was created on the main thread in buildProductList, so the setup runs there.
        this.handler.post(new WebViewSetupRunnable(this));
    }
}
