package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters owner.products on a worker thread. An empty search text keeps every product. Otherwise a
 * product stays if its name or barcode matches any search word. Order is kept, and the result is
 * posted through handler.
 */
class ProductSearchTask implements Runnable {
    final Listar_Produtos_Func owner;
    List matchedProducts;
    final List products;
    final String searchText;
    final Handler handler;
    final ProgressDialog dialog;

    ProductSearchTask (Listar_Produtos_Func owner, String searchText, Handler handler, ProgressDialog dialog) {
        this.owner = owner;
        this.searchText = searchText;
        this.handler = handler;
        this.dialog = dialog;
        matchedProducts = new ArrayList();
        // Copied here, on the UI thread, because onDataChange clears and refills owner.products.
        products = new ArrayList(owner.products);
    }

    @Override
    public void run() {
        //Salva posições de scroll ...
        owner.saveScrollState(owner.productList);

        for (int p = 0; p < products.size(); p++) {

            //Verifica se a pesquisa é nula ou com filtros
            if (searchText.equals("") || owner.matchesSearch(((Produtos) products.get(p)).getProduto(), searchText) || owner.matchesSearch(((Produtos) products.get(p)).getCod_barra(), searchText)) {
                //Adiciona esse produto para exibição posterior...
                matchedProducts.add((Produtos) products.get(p));
            }
        }

        handler.post(new ShowResultsTask(this));
    }
}
