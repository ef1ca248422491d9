package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

/**
 * Works on the Det_Venda entry of one detail, addressed by the current user, the sale uid and the
 * detail uid.
 */
class VendasPeriodoNovo$RemoveDiscountTask implements Runnable {

    VendasPeriodoNovo$RemoveDiscountTask(VendasPeriodoNovo vendasPeriodoNovo,
                                         final Cabecalho_Venda sale,
                                         final Detalhe_Venda detail,
                                         final Dialog dialog,
                                         final ProgressDialog progressDialog) {
        this.outer = vendasPeriodoNovo;
        this.sale = sale;
        this.detail = detail;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Success and failure are both handled in RemoveDiscountListener, which needs dialog and
        // progressDialog to close them.
        outer.dbReference.child("Det_Venda")
                .child(outer.currentUser.getUid())
                .child(sale.getUid())
                .child(detail.getUid())
                .removeValue()
                .addOnCompleteListener(new VendasPeriodoNovo$RemoveDiscountTask$RemoveDiscountListener(this));
    }

    final VendasPeriodoNovo outer;
    final Cabecalho_Venda sale;
    final Detalhe_Venda detail;
    final Dialog dialog;
    final ProgressDialog progressDialog;
}
