/*
 * Runnable that filters the activity's shared category list on a worker thread and then posts the
 * results back through the given Handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import java.util.ArrayList;
import java.util.List;

class CategoryFilter  implements Runnable{
    final CadastrarContasAPagar activity;
    final String query;
    final Handler handler;
    final Dialog dialog;
    List results;

    CategoryFilter(CadastrarContasAPagar activity, String query, Handler handler, Dialog dialog){
        this.activity = activity;
        this.query = query;
        this.handler = handler;
        this.dialog = dialog;
        // A fresh list for each filter run, later shown by FilterResultPoster.
        results = new ArrayList();
    }
    @Override
    public void run() {

        for (int i=0; i<activity.categorias.size(); i++){
            // An empty query keeps every category; otherwise the query must match the category
            // name and the observations joined by a space.
            if(query.equals("") || activity.matchesSearch(((CategoriasDespesas) activity.categorias.get(i)).getCategoria()+" "+((CategoriasDespesas) activity.categorias.get(i)).getObservacoes(), query)){
                results.add((CategoriasDespesas) activity.categorias.get(i));
            }
        }
        handler.post(new FilterResultPoster(this));
    }
}
