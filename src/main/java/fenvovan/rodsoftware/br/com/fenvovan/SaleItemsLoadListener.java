/*
 * Receives the sale's item list once. It appends each Detalhe_Venda to the task's list, hands the
 * list to the activity for display, detaches and closes the progress dialog. A sale with no items
 * shows an empty list rather than an error.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SaleItemsLoadListener implements ValueEventListener {


    final SaleItemsLoadTask task;




    SaleItemsLoadListener(SaleItemsLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        task.activity.showWarningDialog("Ops, um erro :(", "Ocorreu o seguinte erro ao procurar os detalhes da venda:\n" + databaseError.getMessage(),
                "Ok, vou tenrar novamente.");
        // The listener is detached on failure too, so it fires at most once.
        task.itemsListenerRef.removeEventListener(task.itemsListener);
        task.dialog.dismiss();

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {

            for (DataSnapshot dados: dataSnapshot.getChildren()) {
                task.items.add((Detalhe_Venda)dados.getValue(Detalhe_Venda.class));
            }

        }

        // The list is displayed before detaching, so the screen reflects this single delivery.
        task.activity.showSaleItems(task.items, task.activity.productList);
        task.itemsListenerRef.removeEventListener(task.itemsListener);
        task.dialog.dismiss();

    }

}
