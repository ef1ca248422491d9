/*
 * Holds one search's state (filter, dialog, WebView and target list). When run, it starts a single
 * read of Produtos/<uid> ordered by the produto field. ProdutosLoadCallback appends the matches
 * into produtos.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

class ProdutosLoader implements Runnable {

    final CatalogoProdutos catalogo;
    final ProgressDialog dialog;
    final WebView webView;
    final String filtro;
    List produtos;

    ProdutosLoader(CatalogoProdutos ac, String filtro, ProgressDialog diag, WebView wv) {
        this.catalogo  = ac;
        this.filtro   = filtro;
        this.dialog   = diag;
        this.webView  = wv;
        // Each search creates a new loader, so products from an earlier search never carry over.
        this.produtos = new ArrayList();
    }

    @Override
    public void run() {

        // catalogo.user must be non-null here, which holds only after verificarLogin has found a
        // signed-in user.
        catalogo.databaseRef.getRoot()
                .child("Produtos")
                .child(catalogo.user.getUid())
                .orderByChild("produto")
                .addListenerForSingleValueEvent(new ProdutosLoadCallback(this));
    }
}
