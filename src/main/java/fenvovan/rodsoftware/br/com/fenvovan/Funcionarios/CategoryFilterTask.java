/*
 * Filters the owner's cached category list against a search string on a worker thread, then hands
 * the result to CategoryResultPoster through the handler, which runs it on the handler's thread.
 * An empty query keeps every category; otherwise matchesSearch decides for each item. Each task is
 * used once: matches build up in its own list, and the poster reads them afterwards.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class CategoryFilterTask implements Runnable {
    final CadastrarProduto_Func owner;
    final Dialog dialog;
    final String query;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Filled by run and read by CategoryResultPoster after the post. Each task starts with a fresh
     * list, so one search never mixes with another.
     */
    List matchedCategories;

    CategoryFilterTask(CadastrarProduto_Func owner, Dialog dialog, String query, Handler handler,
            ProgressDialog progressDialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.query = query;
        this.handler = handler;
        this.progressDialog = progressDialog;
        matchedCategories = new ArrayList();
    }

    @Override
    public void run() {
        // SALVAR POSIÇÃO DA LISTVIEW
        ListView listPesquisa = (ListView) dialog.findViewById(R.id.listPesCateg_Lista);
        // Scroll state is captured before the poster replaces the adapter, which lets
        // populateCategoryList restore it.
        owner.saveListState(listPesquisa);

        for (int i = 0; i < owner.listCategorias.size(); i++) {
            // Example: query 'arroz' keeps 'ARROZ' and 'arroz doce' but not 'Arroz'.
            if (query.equals("") || owner.matchesSearch(((Categorias) owner.listCategorias.get(i)).getCategoria(), query)) {
                matchedCategories.add(owner.listCategorias.get(i));
            }
        }

        handler.post(new CategoryResultPoster(this));
    }
}
