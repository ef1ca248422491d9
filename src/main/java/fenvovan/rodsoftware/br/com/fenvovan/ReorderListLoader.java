/*
 * Holds the supplier, reorderProducts, the WebView, a handler and a progress dialog from
 * generateReorderList while it runs on a new thread. Its only work is to post a ReorderListPage
 * back to the handler, which was created on the UI thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.List;

class ReorderListLoader implements Runnable {
    final ReposicaoPorFornecedor outer;
    final Handler handler;
    final WebView webView;
    final Fornecedores supplier;
    final List products;
    final ProgressDialog progressDialog;

    ReorderListLoader(ReposicaoPorFornecedor anOuter, Handler aHandle, WebView aView, Fornecedores fornecedor, List aList, ProgressDialog aDialog) {
        outer = anOuter;
        handler = aHandle;
        webView = aView;
        supplier = fornecedor;
        products = aList;
        progressDialog = aDialog;
    }
    @Override
    public void run () {
        // The WebView setup must run on the UI thread, so it is posted to the handler instead of
        // being run here.
        handler.post(new ReorderListPage(this));
    }
}
