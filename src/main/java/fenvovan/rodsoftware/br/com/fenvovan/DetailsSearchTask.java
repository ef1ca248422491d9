/*
 * Starts one single-read query per sale header under Det_Venda, keyed by the user's uid and the
 * sale's uid, each handled by a DetailsSearchListener that shares this task's count and
 * detailsList. The thread only registers the queries; when count reaches the number of headers the
 * listener hands the details to the activity and calls loadPayments.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class DetailsSearchTask implements Runnable {

    final ExtratoClientes outer;
    final ProgressDialog dialog;
    final Handler handler;
    List search_uids;
    List detailsList;
    /**
     * Queries finished so far; the listener compares it with search_uids.size() to detect the last
     * one.
     */
    int count;

    DetailsSearchTask(ExtratoClientes extratoClientes, List list, Handler handler, ProgressDialog dialog) {
        outer = extratoClientes;
        search_uids = list;
        this.handler = handler;
        this.dialog = dialog;
        count = 0;
        detailsList = new ArrayList();
    }

    @Override
    public void run() {

        for (int i = 0; i < search_uids.size(); i++) {
            Query q = outer.databaseReference.getRoot().child("Det_Venda").child(outer.usuario.getUid()).child(((Cabecalho_Venda) search_uids.get(i)).getUid());
            q.addListenerForSingleValueEvent(new DetailsSearchListener(this));
        }
    }
}
