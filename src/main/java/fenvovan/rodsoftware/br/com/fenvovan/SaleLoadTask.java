/*
 * Attaches SaleLoadListener to Cab_Venda/{user}/{saleUid} on a worker thread. The query and
 * listener are stored on the activity rather than here, so the activity can remove them when it is
 * left.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class SaleLoadTask implements Runnable {


    final ReciboVenda activity;
    final ProgressDialog dialog;
    /**
     * Set by SaleLoadListener on each delivery.
     */
    Cabecalho_Venda sale;

    SaleLoadTask(ReciboVenda activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }




    @Override
    public void run() {

        activity.saleListenerRef = activity.databaseRef.child("Cab_Venda").child(activity.currentUser.getUid()).child(activity.saleUid);
        activity.saleListener = activity.saleListenerRef.addValueEventListener(new SaleLoadListener(this));

    }

}
