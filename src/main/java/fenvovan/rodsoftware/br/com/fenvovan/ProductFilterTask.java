/*
 * Filters the activity's loaded product list against a search text on a background thread, then
 * posts the matches through the handler so the list is shown on the handler's thread. Each task
 * fills its own match list, so separate searches do not share results.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class ProductFilterTask implements Runnable {
    final BaixaEstoqueManual activity;
    List matchedProducts;
    final Dialog dialog;
    final String search;
    final Handler handler;

    ProductFilterTask(BaixaEstoqueManual baixaEstoqueManual, Dialog dialog2, String str, Handler handler2) {
        this.activity = baixaEstoqueManual;
        this.dialog = dialog2;
        this.search = str;
        this.handler = handler2;
        this.matchedProducts = new ArrayList();
    }

    public void run() {
        ListView listProdutos = this.dialog.findViewById(R.id.listPesProd_Lista);
        this.activity.saveListState(listProdutos);
        int z = 0;
        while (z < this.activity.products.size()) {
            // Each product is matched on its name, barcode, tam and marca joined by spaces, and an
            // empty search keeps every product. The search "coca 2l" matches "COCA COLA 2L ..."
            // because each term appears either as typed or in upper case.
            if (this.search.equals("") || this.activity.matchesSearch(((Produtos) this.activity.products.get(z)).getProduto() + " " + ((Produtos) this.activity.products.get(z)).getCod_barra() + " " + ((Produtos) this.activity.products.get(z)).getTam() + " " + ((Produtos) this.activity.products.get(z)).getMarca(), this.search)) {
                this.matchedProducts.add((Produtos) this.activity.products.get(z));
            }
            z++;
        }
        this.handler.post(new ProductFilterResultTask(this));
    }
}
