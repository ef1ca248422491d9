/*
 * Reads one sale header once, fills the client name and stored total on the activity, then starts
 * the total and item loads, so those loads only begin after a header exists.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SaleHeaderListener implements ValueEventListener {
    final LoadSaleHeaderTask task;
    final Query query;

    SaleHeaderListener(LoadSaleHeaderTask task, Query query) {
        this.task = task;
        this.query = query;
    }

    @Override
    public void onDataChange(DataSnapshot dS) {
        Cabecalho_Venda saleHeader =
                (Cabecalho_Venda) dS.getValue(Cabecalho_Venda.class);
        // A missing Cab_Venda node gives null; the dialog closes and nothing else loads, so the
        // list and total stay empty.
        if (saleHeader == null) {
            query.removeEventListener(task.listener);
            task.progressDialog.dismiss();
            return;
        }

        task.activity.clientView.setText(saleHeader.getCliente());
        task.activity.totalView.setText(task.activity.formatCurrency(saleHeader.getTotal()));

        query.removeEventListener(task.listener);
        task.progressDialog.dismiss();

        task.activity.loadCartTotal();
        task.activity.loadCartItems("");
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        query.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
}
