/*
 * Writes one sale item under Det_Venda, keyed by the signed-in user's uid, the current sale uid
 * and the item's own uid, and hands the result to AddSaleItemListener, which reads the activity,
 * the item and both dialogs from this object.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

// Grava o item na lista de compras (Det_Venda) da venda atual
class AddSaleItemTask implements Runnable {

    final DetalhesVenda activity;

    final Detalhe_Venda saleItem;

    final Dialog dialog;

    final ProgressDialog progressDialog;

    AddSaleItemTask(DetalhesVenda activity, Detalhe_Venda saleItem, Dialog dialog, ProgressDialog progressDialog) {
        this.activity = activity;
        this.saleItem = saleItem;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // setValue replaces whatever sits at that item key; the item uid is a fresh random UUID,
        // so each add creates a new child.
        this.activity.databaseRef.child("Det_Venda").child(this.activity.currentUser.getUid())
                .child(this.activity.saleUid).child(this.saleItem.getUid()).setValue(this.saleItem).addOnCompleteListener(new AddSaleItemListener(this));
    }

}
