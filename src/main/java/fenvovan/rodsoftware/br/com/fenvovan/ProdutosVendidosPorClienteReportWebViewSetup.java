/*
 * Prepares the per-customer sales report page in the WebView from data the activity already holds.
 * Only products whose isSelected flag is set are passed to the page. They go together with
 * reportRows, which are sorted with SaleNumberComparator first. The bridge is exposed as "Android"
 * before Produtos_x_Clientes.html loads.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs on the main thread. It gathers the selected products, sorts the rows, and only then binds
 * them to the page, so the page sees the final order.
 */
class ProdutosVendidosPorClienteReportWebViewSetup implements Runnable {
    ReportWebViewLoader loader;

    public ProdutosVendidosPorClienteReportWebViewSetup(ReportWebViewLoader loader) {
        this.loader = loader;
    }

    public void run() {
        // A new list on each run, so products that are no longer selected never reach the bridge,
        // even if an earlier run included them.
        List products = new ArrayList();
        for (int a = 0; a < loader.activity.allProducts.size(); a++) {
            if (((ProdutosVendidosPorCliente.ProductItem) loader.activity.allProducts.get(a)).isSelected()) {
                products.add((ProdutosVendidosPorCliente.ProductItem) loader.activity.allProducts.get(a));
            }
        }
        //Ordeno o relatório pelo número da venda
        Collections.sort(loader.activity.reportRows, new SaleNumberComparator(this));
        // Registered before loadUrl, because an interface added after a page loads only appears
        // after the next load.
        loader.webView.addJavascriptInterface(loader.activity.new ReportJsBridge(products,
                        loader.activity.reportRows,
                        loader.webView,
                        loader.handler,
                        loader.dialog),
                "Android");
        // JavaScript must be enabled for the page to call the bridge.
        loader.webView.getSettings().setJavaScriptEnabled(true);
        loader.webView.loadUrl("file:///android_asset/Produtos_x_Clientes.html");

        // These layout settings are applied after loadUrl is called, within the same main-thread
        // task.
        loader.webView.getSettings().setLoadWithOverviewMode(true);
        loader.webView.getSettings().setUseWideViewPort(true);
    }
}
