/*
 * Carries the supplier, the reorder list, the report WebView, a handler and a progress dialog from
 * ReposicaoPorFornecedor.generateAdminReport onto a new thread. Its only work is to post an
 * AdminReportPage back to the handler, which generateAdminReport created on the UI thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.List;

class AdminReportLoader implements Runnable {
    final ReposicaoPorFornecedor outer;
    final Handler handler;
    final WebView webView;
    final Fornecedores supplier;
    final List products;
    final ProgressDialog progressDialog;

    AdminReportLoader(ReposicaoPorFornecedor anOuter, Handler aHandle, WebView aView, Fornecedores fornecedor, List aList, ProgressDialog aDialog) {
        outer = anOuter;
        handler = aHandle;
        webView = aView;
        supplier = fornecedor;
        products = aList;
        progressDialog = aDialog;
    }
    @Override
    public void run () {
        // The WebView may only be touched on the thread that owns it, so the setup is handed back
        // to the handler and not done on this worker thread.
        handler.post(new AdminReportPage(this));
    }
}
