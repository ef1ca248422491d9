/*
 * Deletes the given Detalhe_Venda entry, which the messages call the discount, from Det_Venda
 * under the current user and the sale's uid. The outcome is left to DiscountRemovalCallback, which
 * reads the dialogs and sale held here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

class DiscountRemover implements Runnable {

    final VendasPorCliente outer;
    final Cabecalho_Venda sale;
    final Detalhe_Venda item;
    final Dialog dialog;
    final ProgressDialog progressDialog;

    DiscountRemover(VendasPorCliente cliente, Cabecalho_Venda venda, Detalhe_Venda venda1, Dialog dialog1, ProgressDialog dialog2) {
        outer = cliente;
        sale = venda;
        item = venda1;
        dialog = dialog1;
        progressDialog = dialog2;
    }

    @Override
    public void run() {
        // The path uses the same Det_Venda, user and sale levels that SaleItemsLoader reads, so
        // the reload after success no longer lists the removed item.
        outer.databaseReference.child("Det_Venda").child(outer.currentUser.getUid()).child(sale.getUid()).child(item.getUid()).removeValue().addOnCompleteListener(new DiscountRemovalCallback(this));
    }
}
