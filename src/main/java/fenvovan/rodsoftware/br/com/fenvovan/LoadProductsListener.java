/*
 * Receives the one-time result of the products query started by LoadProductsTask. It turns each
 * child node into a Produtos object, hands the filled list to the activity and closes the task's
 * progress dialog, whether the read succeeds or fails.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LoadProductsListener implements ValueEventListener {
    final LoadProductsTask task;

    LoadProductsListener(LoadProductsTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar listar os produtos:\n\n" + databaseError.getMessage(), "Ok!");
        if (this.task.dialog != null) {
            this.task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Each child is one product node that matched the size; with no matches the list stays
        // empty and the totals show zero.
        for (DataSnapshot unidade : dataSnapshot.getChildren()) {
            this.task.produtos.add((Produtos) unidade.getValue(Produtos.class));
        }
        // The activity takes the task's own list object, and updateTotals then fills the summary
        // and the adapter from it.
        this.task.activity.produtos = this.task.produtos;
        this.task.activity.updateTotals(this.task.activity.produtos);
        if (this.task.dialog != null) {
            this.task.dialog.dismiss();
        }
    }
}
