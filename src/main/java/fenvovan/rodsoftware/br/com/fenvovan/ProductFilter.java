/*
 * Filters the activity's product list against a search text on a worker thread. It posts the
 * result back through the handler, where FilterResultPost shows it in the search dialog. Each
 * instance builds its own filtered list, so a new search does not change the list handed to an
 * earlier one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class ProductFilter implements Runnable {
    final ReporEstoque owner;
    final String search;
    final Handler handler;
    final Dialog dialog;
    List<Produtos> filtered;
    {
        filtered = new ArrayList<>();
    }

    ProductFilter(final ReporEstoque owner, final Dialog dialog, final String search, final Handler handler) {
        this.owner = owner;
        this.dialog = dialog;
        this.search = search;
        this.handler = handler;
    }

    @Override
    public void run() {
        ListView listProdutos = (ListView) dialog.findViewById(R.id.listPesProd_Lista);
        for (int i = 0; i < owner.products.size(); i++) {
            boolean ok = false;
            // An empty search keeps every product.
            if (search.equals("")) {
                ok = true;
            } else {
                // Name, barcode, size and brand are joined by spaces, so a search word can match
                // any of them; for example, typing only a barcode finds its product.
                String pText = owner.products.get(i).getProduto() + " " + owner.products.get(i).getCod_barra() + " " + owner.products.get(i).getTam() + " " + owner.products.get(i).getMarca();
                ok = owner.matchesSearch(pText, search);
            }
            if (ok) {
                filtered.add(owner.products.get(i));
            }
        }
        handler.post(new FilterResultPost(this));
    }
}
