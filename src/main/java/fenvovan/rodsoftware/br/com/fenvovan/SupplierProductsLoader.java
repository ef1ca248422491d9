/*
 * Carries the supplier, supplierProducts, the report WebView, a handler and a progress dialog from
 * generateSupplierProductsReport onto a new thread. Its only work is to post a
 * SupplierProductsPage back to the handler, which was created on the UI thread, so the WebView is
 * configured there.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.List;

class SupplierProductsLoader implements Runnable {
    final ReposicaoPorFornecedor outer;
    final Handler handler;
    final WebView webView;
    final Fornecedores supplier;
    final List products;
    final ProgressDialog progressDialog;

    SupplierProductsLoader(ReposicaoPorFornecedor anOuter, Handler aHandle, WebView aView, Fornecedores fornecedor, List aList, ProgressDialog aDialog) {
        outer = anOuter;
        handler = aHandle;
        webView = aView;
        supplier = fornecedor;
        products = aList;
        progressDialog = aDialog;
    }
    @Override
    public void run () {
        // WebView calls must happen on its own thread, hence the post instead of direct setup.
        handler.post(new SupplierProductsPage(this));
    }
}
