/*
 * Reads the signed-in user's product records once from the database and hands the result to a
 * listener; run only registers the query, so the thread it runs on ends before any data arrives.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.webkit.WebView;

class BaixarListaProdutos implements Runnable {

    final OpcoesProdutos activity;
    final ProgressDialog dialog;
    final WebView view;

    BaixarListaProdutos(OpcoesProdutos opcoesProdutos, ProgressDialog progressDialog, WebView webView) {
        activity = opcoesProdutos;
        dialog = progressDialog;
        view = webView;
    }

    @Override
    public void run() {
        //Baixar a lista de produtos do banco de dados
        activity.databaseRef.getRoot().child("Produtos").child(activity.user.getUid()).orderByChild("produto").
        addListenerForSingleValueEvent(new BaixarListaProdutosListener(this));
    }
}
