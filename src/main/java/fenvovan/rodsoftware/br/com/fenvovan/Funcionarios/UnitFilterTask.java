/*
 * Unit counterpart of CategoryFilterTask: on a worker thread it keeps the cached units whose
 * getUnidade() matches the query, or every unit for an empty query. It then posts
 * UnitResultPoster, which draws the list and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.ListView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

class UnitFilterTask implements Runnable {
    final CadastrarProduto_Func owner;
    final Dialog dialog;
    final String query;
    final Handler handler;
    final ProgressDialog progressDialog;
    List matchedUnits;

    UnitFilterTask(CadastrarProduto_Func owner, Dialog dialog, String query, Handler handler,
            ProgressDialog progressDialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.query = query;
        this.handler = handler;
        this.progressDialog = progressDialog;
        matchedUnits = new ArrayList();
    }

    @Override
    public void run() {
        // SALVAR POSIÇÃO DA LISTVIEW
        ListView listPesquisa = (ListView) dialog.findViewById(R.id.listPesUnid_Lista);
        // Saves the unit list's scroll position before the adapter is replaced.
        owner.saveListState(listPesquisa);

        for (int i = 0; i < owner.listUnidades.size(); i++) {
            // An empty query short-circuits before matchesSearch is called.
            if (query.equals("") || owner.matchesSearch(((UnidadeMedida) owner.listUnidades.get(i)).getUnidade(), query)) {
                matchedUnits.add(owner.listUnidades.get(i));
            }
        }

        handler.post(new UnitResultPoster(this));
    }
}
