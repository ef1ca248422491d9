/*
 * Marks a sale as fully split into installments: it sets the remaining balance to zero and the
 * status to PARCELADO, then overwrites the whole node Cab_Venda/<user uid>/<sale uid> with it.
 * SaleUpdateListener handles the result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class SaleUpdater
    implements Runnable
{

    SaleUpdater(ParcelarVenda parcelarvenda, Cabecalho_Venda cabecalho_venda, ProgressDialog progressdialog)
    {
        venda = parcelarvenda;
        sale = cabecalho_venda;
        dialog = progressdialog;
    }

    public void run()
    {
        // Changes the object in place; when called through saveSale from SaveCompleteListener,
        // that object is the activity's sale field.
        sale.setRestante(Double.valueOf(0.0D));
        sale.setStatus("PARCELADO");
        venda.rootReference.child("Cab_Venda").child(venda.currentUser.getUid()).child(sale.getUid()).setValue(sale).addOnCompleteListener(new SaleUpdateListener(this));
    }

    final ParcelarVenda venda;
    final Cabecalho_Venda sale;
    final ProgressDialog dialog;
}
