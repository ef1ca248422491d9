/*
 * Handles the single read of every Cab_Venda record of the current user whose uid_cliente matches
 * the chosen client, used when the whole period is selected. Each child snapshot becomes a
 * Cabecalho_Venda appended to the task's shared sales list. The progress dialog is then closed and
 * the list goes to filterAndShowSales.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class ClientUidSalesCallback implements ValueEventListener {

    final SalesByClientTask task;

    ClientUidSalesCallback(SalesByClientTask t) {
        task = t;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar baixar as venda do cliente selecionado:\n\n" + databaseError.getMessage(), "Ok!");
        // On failure the dialog is still closed so the screen does not stay blocked, and
        // filterAndShowSales is not called.
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            task.sales.add(snapshot.getValue(Cabecalho_Venda.class));
        }
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
        }
        task.outer.filterAndShowSales(task.sales);
    }
}
