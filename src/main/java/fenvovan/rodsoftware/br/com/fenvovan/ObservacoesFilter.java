/*
 * Filters the activity's list of observations against a search text on a background thread and
 * hands the result back to the UI thread. The caller builds it with the activity, the gallery
 * dialog, the query, a Handler and a progress dialog, then starts it on a new Thread. run fills
 * matches and posts a FilterResultDelivery, which calls showResults and dismisses the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class ObservacoesFilter implements Runnable{
    final Dialog dialog;
    final ObservacoesVenda venda;
    final Handler handler;
    final ProgressDialog progressDialog;
    final String query;
    List matches;

    ObservacoesFilter(final ObservacoesVenda venda, final Dialog dialog, final String query, final Handler handler, final ProgressDialog progressDialog){
        this.venda = venda;
        this.dialog = dialog;
        this.query = query;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.matches = new ArrayList();
    }

    //TAREFA A SER CUMPRIDA NA THREAD
    @Override
    public void run() {
        //Salva o estado da lista
        ListView l = dialog.findViewById(R.id.listListObs_Lista);
        // Stores the list's current scroll state in the activity, for showResults to restore after
        // it replaces the adapter.
        venda.saveListState(l);

        //Lista as observacoes
        for (int i = 0; i < venda.observacoes.size(); i++){
            //ou se o campo for igual a vazio lista todos obs
            if(query.equals("")){
                matches.add((Observacoes)venda.observacoes.get(i));
            }else{
                // Title and text are joined with a space before matchesSearch, so a search word
                // can hit either field.
                if (venda.matchesSearch(((Observacoes)venda.observacoes.get(i)).getTit() + " " + ((Observacoes)venda.observacoes.get(i)).getObs(), query)){
                    matches.add((Observacoes)venda.observacoes.get(i));
                }
            }
        }

        //Envia mensagem para a interface
        handler.post(new FilterResultDelivery(this));
    }
}//fim
