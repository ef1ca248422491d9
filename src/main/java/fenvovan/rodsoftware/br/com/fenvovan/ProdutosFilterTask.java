/*
 * Filters Vendendo.productsList by the search text and posts ProdutosFilterUiTask through the
 * handler to display the matches. Each product is tested as one string built from its name,
 * barcode, tam, marca and categoria, joined with spaces and passed to Vendendo.matchAllWords. An
 * empty filter keeps every product.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ProdutosFilterTask implements Runnable {

    final Vendendo vendendo;
    final String filter;
    final Handler handler;
    List items;

    ProdutosFilterTask(Vendendo vendendo, String filter, Handler handler) {
        this.vendendo = vendendo;
        this.filter = filter;
        this.handler = handler;
        this.items = new ArrayList();
    }

    @Override
    public void run() {
        vendendo.saveProductListStateView(vendendo.productListView);
        for(int i=0; i<vendendo.productsList.size(); i++){
            if(filter.equals("") || vendendo.matchAllWords(vendendo.productsList.get(i).getProduto() + " " + vendendo.productsList.get(i).getCod_barra() + " " + vendendo.productsList.get(i).getTam() + " " + vendendo.productsList.get(i).getMarca() + " " + vendendo.productsList.get(i).getCategoria(), filter)){
                items.add(vendendo.productsList.get(i));
            }
        }

        handler.post(new ProdutosFilterUiTask(this));
    }
}
