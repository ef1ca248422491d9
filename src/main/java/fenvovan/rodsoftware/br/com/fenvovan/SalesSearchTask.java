/*
 * Issues one single-read Cab_Venda query per date string, matching each sale's data field exactly,
 * so the dates must be in the dd-MM-yyyy form buildDateList produces. SalesSearchListener keeps
 * the chosen customer's sales, filtered by status when only debtors are wanted, and counts
 * finished dates.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

class SalesSearchTask implements Runnable {
    final ExtratoClientes outer;
    List salesList;
    /**
     * Finished date queries; the listener compares it with dates.size() to detect the last one.
     */
    int count;
    final List dates;
    final Handler handler;
    final ProgressDialog dialog;

    SalesSearchTask(ExtratoClientes extratoClientes, List list, Handler handler, ProgressDialog dialog) {
        outer = extratoClientes;
        dates = list;
        this.handler = handler;
        this.dialog = dialog;
        count = 0;
        salesList = new ArrayList();
    }

    public void run() {

        for (int i = 0; i < dates.size(); i++) {
            Query q = outer.databaseReference.getRoot().child("Cab_Venda").child(outer.usuario.getUid()).orderByChild("data").equalTo((String) dates.get(i));
            q.addListenerForSingleValueEvent(new SalesSearchListener(this));
        }
    }
}
