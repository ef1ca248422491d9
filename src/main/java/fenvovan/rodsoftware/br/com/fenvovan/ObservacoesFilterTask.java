/*
 * Filters the cached Vendendo.obsList by a search string and passes the matches to the handler's
 * thread. run saves the state of the list view in the list dialog. It then collects each entry
 * whose title and text are accepted by Vendendo.matchAnyWord. Finally it posts
 * ObservacoesFilterUiTask, which reads items and the dialogs from this task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class ObservacoesFilterTask implements Runnable {

    final Vendendo vendendo;
    final Dialog listDialog;
    final String filter;
    final Handler handler;
    final Dialog resultDialog;
    final ProgressDialog progressDialog;
    List items;

    ObservacoesFilterTask(Vendendo vendendo, Dialog listDialog, String filter, Handler handler, Dialog resultDialog, ProgressDialog progressDialog) {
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
        ListView listProdutos = listDialog.findViewById(R.id.listListObs_Lista);
        vendendo.saveProductListState(listProdutos);
        for(int i=0; i<vendendo.obsList.size(); i++){
            // An empty filter keeps every entry. The title and text are joined with a space, so a
            // word in either field can match.
            if(filter.equals("") || vendendo.matchAnyWord(vendendo.obsList.get(i).getTit()+" "+vendendo.obsList.get(i).getObs(),filter)){
                items.add(vendendo.obsList.get(i));
            }
        }

        handler.post(new ObservacoesFilterUiTask(this));
    }
}
