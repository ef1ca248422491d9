/*
 * Deletes one sale detail node under Det_Venda, then the current user's uid, then
 * Vendendo.saleUid, then the detail's own uid. The result arrives asynchronously in
 * DeleteDetalheVendaListener, which reads this task's vendendo, saleDetail and progressDialog
 * fields.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class DeleteDetalheVendaTask implements Runnable {

    final Vendendo vendendo;
    final Detalhe_Venda saleDetail;
    final ProgressDialog progressDialog;

    DeleteDetalheVendaTask(Vendendo vendendo, Detalhe_Venda saleDetail, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.saleDetail = saleDetail;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        vendendo.databaseRef.child("Det_Venda").child(vendendo.currentUser.getUid()).child(vendendo.saleUid).child(saleDetail.getUid())
                .removeValue().addOnCompleteListener(new DeleteDetalheVendaListener(this));
    }
}
