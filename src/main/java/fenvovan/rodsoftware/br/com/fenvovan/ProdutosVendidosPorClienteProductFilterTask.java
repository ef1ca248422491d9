/*
 * Filters the activity's product catalog for the product picker dialog by the typed search text,
 * off the main thread. It first records the list view's position. It then tests each product's
 * name, barcode, size and brand, joined with spaces, against the filter. The products that match
 * go to ProductFilterResult on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Runs on a worker thread and reads allProducts while scanning. It only builds the list; showing
 * it is posted to the main thread through ProductFilterResult.
 */
class ProdutosVendidosPorClienteProductFilterTask implements Runnable {
    ProdutosVendidosPorCliente activity;
    Dialog dialog;
    ProgressDialog progressDialog;
    String filter;
    Handler handler;
    /**
     * Created empty here; run builds its own local list instead and passes that one to
     * ProductFilterResult.
     */
    List matches;

    public ProdutosVendidosPorClienteProductFilterTask(ProdutosVendidosPorCliente activity, Dialog dialog, String filter,
                             Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.filter = filter;
        this.handler = handler;
        this.progressDialog = progressDialog;
        matches = new ArrayList<ProdutosVendidosPorCliente.ProductItem>();
    }

    public void run() {
        ListView listaProdutos = (ListView) dialog.findViewById(
                R.id.listSelectProd_Lista);
        // The position is taken before filtering starts, while the list still shows its previous
        // contents.
        activity.saveListPosition(listaProdutos);
        List filteredProducts = new ArrayList<ProdutosVendidosPorCliente.ProductItem>();
        // An empty filter keeps every product. Otherwise matchesAllWords decides on the joined
        // text; for example, name "Camisa", barcode "789", size "M" and brand "X" give "Camisa 789
        // M X".
        for (int a = 0; a < activity.allProducts.size(); a++) {
            //Busca palavra correspondente no produto, código de barras, tamanho ou marca
            if (filter.equals("")
                    || activity.matchesAllWords(((ProdutosVendidosPorCliente.ProductItem) activity.allProducts.get(a))
                    .getProduto()
                    + " "
                    + ((ProdutosVendidosPorCliente.ProductItem) activity.allProducts.get(a))
                    .getCodBarra()
                    + " "
                    + ((ProdutosVendidosPorCliente.ProductItem) activity.allProducts.get(a))
                    .getTamanho()
                    + " "
                    + (((ProdutosVendidosPorCliente.ProductItem) activity.allProducts.get(a)).getMarca()),
                filter)) {
                filteredProducts.add((ProdutosVendidosPorCliente.ProductItem) activity.allProducts.get(a));
            }
        }
        handler.post(new ProductFilterResult(this, filteredProducts));
    }
}
