/*
 * Attaches SaleItemsLoadListener on a worker thread to Det_Venda/{user}/{saleUid}. The listener
 * fills items and uses the stored query and listener to detach itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class SaleItemsLoadTask implements Runnable {


    final ReciboVenda activity;
    final String saleUid;
    final ProgressDialog dialog;
    /**
     * Raw list of Detalhe_Venda items, empty until the listener delivers.
     */
    List items;
    ValueEventListener itemsListener;
    Query itemsListenerRef;

    SaleItemsLoadTask(ReciboVenda activity, String saleUid, ProgressDialog dialog) {
        this.activity = activity;
        this.saleUid = saleUid;
        this.dialog = dialog;

        items = new ArrayList();

    }




    @Override
    public void run() {

        itemsListenerRef = activity.databaseRef.child("Det_Venda").child(activity.currentUser.getUid()).child(saleUid);
        itemsListener = itemsListenerRef.addValueEventListener(new SaleItemsLoadListener(this));

    }

}
