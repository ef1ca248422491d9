/*
 * Looks up the clients linked to a region, which must come before that region may be deleted. It
 * queries Clientes/<user uid> once for entries whose uid_reg equals the region's uid and hands the
 * snapshot to a RegionClientsListener. The activity, region, both dialogs and the clients list it
 * keeps are read and filled by that listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.ArrayList;
import java.util.List;

class RegionClientsCheck implements Runnable {

    final ListarRegioes regioes;
    final Regioes regiao;
    final Dialog optionsDialog;
    final ProgressDialog progressDialog;
    List clients;

    RegionClientsCheck(ListarRegioes regioes, Regioes regiao, Dialog optionsDialog, ProgressDialog progressDialog) {
        this.regioes = regioes;
        this.regiao = regiao;
        this.optionsDialog = optionsDialog;
        this.progressDialog = progressDialog;
        this.clients = new ArrayList();
    }

    @Override
    public void run() {
        // Busca os clientes vinculados à região selecionada
        regioes.dbReference.getRoot().child("Clientes").child(regioes.user.getUid()).
                orderByChild("uid_reg").
                equalTo(regiao.getUid()).
                addListenerForSingleValueEvent(new RegionClientsListener(this));
    }
}
