/*
 * Issues one single-read query per sale header on Pagamentos under the user's uid, filtered by
 * uid_cab_venda equal to the sale's uid, each handled by a PaymentsSearchListener that adds to
 * paymentsList and increments count. When count reaches the number of headers, that listener sorts
 * the payments by date and calls loadInstallments with the same headers.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class PaymentsSearchTask implements Runnable {

    final ExtratoClientes outer;
    final ProgressDialog dialog;
    final Handler handler;
    List search_uids;
    List paymentsList;
    int count;

    PaymentsSearchTask(ExtratoClientes extratoClientes, List list, Handler handler, ProgressDialog dialog) {
        outer = extratoClientes;
        search_uids = list;
        this.handler = handler;
        this.dialog = dialog;
        count = 0;
        paymentsList = new ArrayList();
    }

    @Override
    public void run() {

        for (int i = 0; i < search_uids.size(); i++) {
            Query q = outer.databaseReference.getRoot().child("Pagamentos").child(outer.usuario.getUid()).orderByChild("uid_cab_venda").equalTo(((Cabecalho_Venda) search_uids.get(i)).getUid());
            q.addListenerForSingleValueEvent(new PaymentsSearchListener(this));
        }
    }
}
