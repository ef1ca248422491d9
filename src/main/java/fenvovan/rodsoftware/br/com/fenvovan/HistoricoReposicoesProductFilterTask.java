/*
 * Filters outer.produtos against a search text and hands the matches to ProductListPoster, which
 * reaches filteredProdutos through this task reference rather than through its own list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the subset of products matching searchText on a worker thread, then posts it to the
 * handler's thread for display.
 */
class HistoricoReposicoesProductFilterTask implements Runnable {
    final HistoricoReposicoes outer;
    final String searchText;
    final Handler handler;
    final Dialog dialog;
    /**
     * Starts empty and run only appends to it, so running the same task twice would list each
     * match twice.
     */
    List filteredProdutos;

    HistoricoReposicoesProductFilterTask(HistoricoReposicoes outer, String searchText, Handler handler, Dialog dialog) {
        this.outer = outer;
        this.searchText = searchText;
        this.handler = handler;
        this.dialog = dialog;
        filteredProdutos = new ArrayList();
    }

    @Override
    public void run() {
        for (int i = 0; i < outer.produtos.size(); i++) {
            // Empty text keeps every product. Otherwise name and barcode are joined, so a word may
            // match either one.
            if (searchText.equals("") || outer.matchesSearch(outer.produtos.get(i).getProduto() + " " + outer.produtos.get(i).getCod_barra(), searchText)) {
                filteredProdutos.add(outer.produtos.get(i));
            }
        }
        // The poster gets this task, so it reads filteredProdutos as the loop above finished
        // building it.
        handler.post(new ProductListPoster(this));
    }
}
