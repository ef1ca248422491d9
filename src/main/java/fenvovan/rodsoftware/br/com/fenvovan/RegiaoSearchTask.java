/*
 * Filters the activity's loaded region list on a worker thread and posts the matches to the main
 * thread as a RegiaoSearchResult. An empty search text keeps every region; otherwise a region is
 * kept when matchesSearch finds all search words in its combined text.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.ArrayList;
import java.util.List;

class RegiaoSearchTask implements Runnable
{
    final CadastrarClientes activity;
    final String searchText;
    final Handler handler;
    final Dialog regiaoDialog;
    final ProgressDialog progress;

    List resultados;

    RegiaoSearchTask(CadastrarClientes activity, String searchText, Handler handler, Dialog regiaoDialog, ProgressDialog progress)
    {
        this.activity = activity;
        this.searchText = searchText;
        this.handler = handler;
        this.regiaoDialog = regiaoDialog;
        this.progress = progress;

        this.resultados = new ArrayList();
    }

    @Override
    public void run()
    {
        for (int i = 0; i < activity.regioes.size(); i++)
        {
            // An empty search text skips matchesSearch entirely, so each region is copied
            // unfiltered.
            if(searchText.equals(""))
            {
                resultados.add((Regioes) activity.regioes.get(i));
            }
            else
            {
                // The name, getBai and getCid values are joined with spaces, so each search word
                // can match any one of the three.
                String q = ((Regioes) activity.regioes.get(i)).getNome() + " " + ((Regioes) activity.regioes.get(i)).getBai() + " " + ((Regioes) activity.regioes.get(i)).getCid();
                if(activity.matchesSearch(q, searchText))
                {
                    resultados.add((Regioes) activity.regioes.get(i));
                }
            }
        }

        handler.post(new RegiaoSearchResult(this));
    }
}
