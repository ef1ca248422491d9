/*
 * Filters the loaded brands against a search query and hands the result to the UI. run() first
 * saves the brand list view's state. It then keeps each brand whose name matches any word of the
 * query, with an empty query keeping all of them. Finally it posts ShowBrandsTask to the handler,
 * which reads filtered, listDialog, searchDialog and progressDialog from this task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class FilterBrandsTask implements Runnable{

    final Vendendo vendendo;
    final Dialog listDialog;
    final String query;
    final Handler handler;
    final Dialog searchDialog;
    final ProgressDialog progressDialog;
    /**
     * Starts empty for each task instance and is filled only by run().
     */
    List filtered = new ArrayList();

    FilterBrandsTask(Vendendo v, Dialog dialog, String q, Handler h, Dialog sD, ProgressDialog pD) {

        vendendo = v;
        listDialog = dialog;
        query = q;
        handler = h;
        searchDialog = sD;
        progressDialog = pD;

    }

    @Override
    public void run() {

        ListView lv_produto = listDialog.findViewById(R.id.listListMarc_Lista);

        vendendo.saveProductListState(lv_produto);

        //###CRIANDO LISTA FILTRADA PARA EXIBIR SOMENTE OS ITENS QUE CONTENHAM O QUE ESTÁ SENDO PESQUISADO

        for(int i = 0; i < vendendo.brandsList.size(); i++){
            if(query.equals("") || vendendo.matchAnyWord(((Marcas) vendendo.brandsList.get(i)).getMarca(), query)){
                filtered.add((Marcas) vendendo.brandsList.get(i));//Adicionando na lista caso encontre os termos buscados
            }
        }

        handler.post(new ShowBrandsTask(this));

    }

}
