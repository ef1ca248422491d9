/*
 * Supplier counterpart of CategoryFilterTask: on a worker thread it keeps the cached suppliers
 * whose getNome() matches the query, or all of them for an empty query, and posts
 * SupplierResultPoster to draw them. Unlike the category and unit tasks, it dismisses the progress
 * dialog itself, right after posting, without waiting for the poster to run.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class SupplierFilterTask implements Runnable {
    final CadastrarProduto_Func owner;
    final Dialog dialog;
    final String query;
    final Handler handler;
    final ProgressDialog progressDialog;
    List matchedSuppliers;

    SupplierFilterTask(CadastrarProduto_Func owner, Dialog dialog, String query, Handler handler,
            ProgressDialog progressDialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.query = query;
        this.handler = handler;
        this.progressDialog = progressDialog;
        matchedSuppliers = new ArrayList();
    }

    @Override
    public void run() {
        // SALVAR POSIÇÃO DA LISTVIEW
        ListView listPesquisa = (ListView) dialog.findViewById(R.id.listPesForn_Lista);
        // Saves the supplier list's scroll position before the poster replaces its adapter.
        owner.saveListState(listPesquisa);

        for (int i = 0; i < owner.listFornecedores.size(); i++) {
            // Matching looks at the supplier name only.
            if (query.equals("") || owner.matchesSearch(((Fornecedores) owner.listFornecedores.get(i)).getNome(), query)) {
                matchedSuppliers.add(owner.listFornecedores.get(i));
            }
        }

        // Posting only queues the drawing on the handler's thread; run does not wait for it.
        handler.post(new SupplierResultPoster(this));

        // ENCERRAR CAIXA DIÁLOGO
        progressDialog.dismiss();
    }
}
