/*
 * Filters the cached Vendendo.sizesList by the search text and passes the result to
 * SizesFilterUiTask through the handler. run first saves the state of the sizes list view in the
 * list dialog. It then keeps each entry whose tam is accepted by Vendendo.matchAnyWord, or every
 * entry when the filter is empty.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class SizesFilterTask implements Runnable {

    final Vendendo vendendo;
    final Dialog listDialog;
    final String filter;
    final Handler handler;
    final Dialog resultDialog;
    final ProgressDialog progressDialog;
    List items;

    SizesFilterTask(Vendendo vendendo, Dialog listDialog, String filter, Handler handler, Dialog resultDialog, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.listDialog = listDialog;
        this.filter = filter;
        this.handler = handler;
        this.resultDialog = resultDialog;
        this.progressDialog = progressDialog;
        this.items = new ArrayList();
    }

    @Override
    public void run() {
        ListView listProdutos = listDialog.findViewById(R.id.listListgrad_Lista);
        vendendo.saveProductListState(listProdutos);
        for(int i=0; i<vendendo.sizesList.size(); i++){
            // Only the tam field is searched here, whereas observations match on title and text
            // together.
            if(filter.equals("") || vendendo.matchAnyWord(vendendo.sizesList.get(i).getTam(),filter)){
                items.add(vendendo.sizesList.get(i));
            }
        }

        handler.post(new SizesFilterUiTask(this));
    }
}
