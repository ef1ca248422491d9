/*
 * Starts the sales search for one client. With allPeriodCheckBox checked, it runs one Cab_Venda
 * query filtered by uid_cliente, answered by ClientUidSalesCallback. Otherwise it runs one query
 * per entry of dateList, filtered by data and each answered by a DateSalesCallback. These
 * callbacks add to the shared sales list and count themselves in completedCount.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class SalesByClientTask implements Runnable {

    final VendasPorCliente outer;
    final String clientUid;
    final ProgressDialog progressDialog;
    final Handler handler;
    List sales;
    int completedCount;

    SalesByClientTask(VendasPorCliente cliente, String s, ProgressDialog dialog, Handler h) {
        outer = cliente;
        clientUid = s;
        progressDialog = dialog;
        handler = h;
        sales = new ArrayList();
        completedCount = 0;
    }

    @Override
    public void run() {
        if (outer.allPeriodCheckBox.isChecked()) {
            outer.databaseReference.child("Cab_Venda").child(outer.currentUser.getUid()).orderByChild("uid_cliente").equalTo(clientUid).addListenerForSingleValueEvent(new ClientUidSalesCallback(this));
        }
        else {
            for (int i = 0; i < outer.dateList.size(); i++) {
                outer.databaseReference.getRoot().child("Cab_Venda").child(outer.currentUser.getUid()).orderByChild("data").equalTo((String) outer.dateList.get(i)).addListenerForSingleValueEvent(new DateSalesCallback(this));
            }
        }
    }
}
