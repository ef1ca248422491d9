/*
 * Handles the confirmed removal of a cart item: deletes the item's node under Det_Venda for the
 * current user and sale, keyed by the item's uid, and hands the result to
 * DeleteItemCompleteListener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class DeleteItemClickListener implements View.OnClickListener {
    final ConsultarCarrinho activity;
    final Detalhe_Venda item;
    final Dialog itemOptionsDialog;
    final Dialog confirmDialog;

    DeleteItemClickListener(ConsultarCarrinho activity,
                            final Detalhe_Venda item,
                            Dialog itemOptionsDialog,
                            Dialog confirmDialog) {
        this.activity = activity;
        this.item = item;
        this.itemOptionsDialog = itemOptionsDialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        activity
                .databaseRef
                .child("Det_Venda")
                .child(activity.currentUser.getUid())
                .child(activity.saleUid)
                .child(item.getUid())
                .removeValue()
                .addOnCompleteListener(new DeleteItemCompleteListener(this));
        // The confirmation box closes right away without waiting for the delete; the options
        // dialog stays open until the delete succeeds.
        confirmDialog.dismiss();
    }
}
