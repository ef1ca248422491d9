/*
 * Filters the owner's cached product list on a worker thread, then posts ProductSearchUpdater to
 * show the result. Empty search text keeps every product. Otherwise the name plus space plus
 * barcode must match every search word.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ProductSearchTask implements Runnable {



    final HistoricoBaixas owner;
    final String searchText;
    final Handler handler;
    final Dialog dialog;
    List produtosFiltrados;

    ProductSearchTask(
        HistoricoBaixas owner,
    String searchText,
    Handler handler,
    Dialog dialog)
    {
        this.owner = owner;
        this.searchText = searchText;
        this.handler = handler;
        this.dialog = dialog;
        this.produtosFiltrados = new ArrayList();
    }

    @Override
    public void run() {

            for (int i = 0; i < owner.produtos.size(); i++) {

                // With a product named "ARROZ" and barcode 789, the search "arroz 789" matches,
                // because "ARROZ" and "789" both occur in "ARROZ 789".
                if (searchText.equals("") || owner.matchesSearch(owner.produtos.get(i).getProduto() + " " + owner.produtos.get(i).getCod_barra() , searchText))
                    produtosFiltrados.add(owner.produtos.get(i));
            }
            handler.post(new ProductSearchUpdater(this));

    }
}
