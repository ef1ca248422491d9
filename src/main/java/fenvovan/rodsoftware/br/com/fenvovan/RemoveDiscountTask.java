/*
 * Deletes one sale line, the chosen discount item, at Det_Venda/<account uid>/<sale uid>/<item
 * uid> and passes the outcome to RemoveDiscountListener. dialog is the sale options dialog handed
 * over by removeDiscount; the listener closes it only after a successful delete.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class RemoveDiscountTask implements Runnable {

    final VendasRealizadas activity;
    final Cabecalho_Venda sale;
    final Detalhe_Venda item;
    final Dialog dialog;
    final ProgressDialog progressDialog;

    RemoveDiscountTask(VendasRealizadas activity, Cabecalho_Venda sale, Detalhe_Venda saleItem, Dialog dialog, ProgressDialog progressDialog) {
        this.activity = activity;
        this.sale = sale;
        this.item = saleItem;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        activity.databaseRef.child("Det_Venda").child(activity.currentUser.getUid()).child(sale.getUid()).child(item.getUid()).removeValue()
                .addOnCompleteListener(new RemoveDiscountListener(this));
    }
}
