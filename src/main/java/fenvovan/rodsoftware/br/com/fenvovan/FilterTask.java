/*
 * Filters the activity's in-memory product list against a search string on a worker thread and
 * collects the matches into results. It then hands them to the handler's thread through
 * ShowResultsTask. The scroll position is saved first so showResults can restore it after
 * rebuilding the list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

class FilterTask implements Runnable {

    final Handler handler;
    final ListarProdutos activity;
    final String query;
    /**
     * Filled by run() and later read by ShowResultsTask; each FilterTask starts with its own empty
     * list.
     */
    List results;

    FilterTask(ListarProdutos listarProdutos, String query, Handler handler){

        this.activity = listarProdutos;
        this.query = query;
        this.handler = handler;
        this.results = new ArrayList();

    }

    public void run() {

        activity.saveScrollState(activity.productList);

        for(int i=0;i<activity.products.size();i++){

            // An empty query keeps every product. Otherwise name, barcode, size and brand are
            // joined with spaces and matched word by word, so "nike 42" keeps a product only when
            // both words are found in that joined text.
            if(query.equals("") || activity.matchesSearch(((Produtos)activity.products.get(i)).getProduto()+ " " +((Produtos)activity.products.get(i)).getCod_barra()+ " " +((Produtos)activity.products.get(i)).getTam()+ " " +((Produtos)activity.products.get(i)).getMarca(),query)){

                results.add((Produtos)activity.products.get(i));

            }

        }

        // The handler was created on the thread that called filterProducts, so showResults runs on
        // that thread's looper.
        handler.post( new ShowResultsTask(this));

    }

}
