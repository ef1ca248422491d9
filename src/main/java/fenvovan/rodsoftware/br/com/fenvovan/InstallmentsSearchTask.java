/*
 * Issues one single-read query per sale header on Parcelas under the user's uid, filtered by
 * uid_cab_venda equal to the sale's uid, each handled by an InstallmentsSearchListener that adds
 * to installmentsList and increments count. When count reaches the number of headers, that
 * listener sorts the list by due date and copies the HTML template, which opens the report.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class InstallmentsSearchTask implements Runnable {

    final ExtratoClientes outer;
    final ProgressDialog dialog;
    final Handler handler;
    List search_uids;
    List installmentsList;
    int count;

    InstallmentsSearchTask(ExtratoClientes extratoClientes, List list, Handler handler, ProgressDialog dialog) {
        outer = extratoClientes;
        search_uids = list;
        this.handler = handler;
        this.dialog = dialog;
        count = 0;
        installmentsList = new ArrayList();
    }

    @Override
    public void run() {

        for (int i = 0; i < search_uids.size(); i++) {
            Query q = outer.databaseReference.getRoot().child("Parcelas").child(outer.usuario.getUid()).orderByChild("uid_cab_venda").equalTo(((Cabecalho_Venda) search_uids.get(i)).getUid());
            q.addListenerForSingleValueEvent(new InstallmentsSearchListener(this));
        }
    }
}
