package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters screen.regions on a worker thread into a new list, so sorting it later leaves
 * screen.regions untouched.
 */
class SearchRegionsTask implements Runnable{

    final SaldoDevedorRegiao screen;
    final String searchText;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    List matchingRegions;

    SearchRegionsTask(SaldoDevedorRegiao screen, String searchText, Handler handler, Dialog dialog, ProgressDialog progressDialog) {
        this.screen = screen;
        this.searchText = searchText;
        this.handler = handler;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        matchingRegions = new ArrayList();
    }

    /**
     * An empty search keeps every region. Otherwise name, bairro and cidade are joined with
     * spaces, and every word must match somewhere in that line, so one word can hit the name and
     * another the city.
     */
    @Override
    public void run() {

        //formando a lista de regiões da pesquisa
        for (int i = 0; i < screen.regions.size(); i++)
            if (searchText.equals("") || screen.matchesSearch(((Regioes) screen.regions.get(i)).getNome() + " " +
                    ((Regioes) screen.regions.get(i)).getBai() + " " + ((Regioes) screen.regions.get(i)).getCid(), searchText))
                matchingRegions.add(screen.regions.get(i));

        //MOSTRA AS REGIÕES NA LISTA E ELE JÁ FECHA O DIALOG
        //USANDO POST POR ESTAR DENTRO DE UMA THREAD
        handler.post(new ShowRegionListRunnable (this));


    }//FIM DO METODO QUE FILTRA AS REGIÕES
}
