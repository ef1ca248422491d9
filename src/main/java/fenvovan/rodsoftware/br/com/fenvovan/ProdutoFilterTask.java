/*
 * Builds the list of PreencherOrcamento products that match a text filter, then posts a
 * ProdutoFilterCallback through the given handler to display the result and close the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ProdutoFilterTask implements Runnable {
    final PreencherOrcamento orcamento;
    final String filtro;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    /**
     * Filled by run and read by ProdutoFilterCallback only after the post, so the list is complete
     * when it is shown.
     */
    List produtosFiltrados;

    ProdutoFilterTask(PreencherOrcamento orcamento, String filtro, Handler handler, Dialog dialog, ProgressDialog progressDialog) {
        this.orcamento = orcamento;
        this.filtro = filtro;
        this.handler = handler;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        produtosFiltrados = new ArrayList<>();
    }

    @Override
    public void run() {
        for(int i = 0; i < orcamento.produtos.size(); i++){
            // An empty filter keeps every product. Otherwise containsAllWords is tested against
            // the product name and barcode joined by one space, and products keep their original
            // order.
            if(filtro.equals("") || orcamento.containsAllWords(orcamento.produtos.get(i).getProduto() + " " + orcamento.produtos.get(i).getCod_barra(), filtro)) {
                produtosFiltrados.add(orcamento.produtos.get(i));
            }
        }
        handler.post(new ProdutoFilterCallback(this));
    }
}
