/*
 * Filters the activity's loaded categories by a search term on a worker thread and hands the
 * result back through a handler. run saves the list's scroll position, collects matches into
 * categoriasEncontradas, then posts a CategoriaSearchCallback that reads that list and the dialogs
 * held here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class CategoriaSearchTask implements Runnable {

    final String termo;
    final GerarRelatorioDespesas_PDF activity;
    final ProgressDialog progress;
    final Dialog dialog;
    final Handler handler;
    /**
     * Filled only by run and read by the posted callback.
     */
    List categoriasEncontradas;

    CategoriaSearchTask(GerarRelatorioDespesas_PDF activity, Dialog dialog, String categoria, Handler handler, ProgressDialog load) {

        this.activity = activity;
        this.dialog = dialog;
        this.termo = categoria;
        this.handler = handler;
        this.progress = load;
        categoriasEncontradas = new ArrayList();
    }

    @Override
    public void run() {

        // Salva a posição da lista de categorias
        activity.saveListState((ListView) dialog.findViewById(R.id.listPesCategDesp_Lista));

        for(int i=0 ; i < activity.categorias.size() ; i++){

            // An empty term keeps every category; otherwise any space-separated word must appear,
            // e.g. term 'luz casa' matches 'CASA' through its second word.
            if(termo.equals("") || activity.containsAnyWord(
                    ((CategoriasDespesas) activity.categorias.get(i)).getCategoria(),
                    termo) == true){

                categoriasEncontradas.add(((CategoriasDespesas) activity.categorias.get(i)));
            }
        }

        handler.post(new CategoriaSearchCallback(this));
    }
}
