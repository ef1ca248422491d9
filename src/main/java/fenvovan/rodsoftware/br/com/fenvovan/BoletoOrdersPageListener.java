/*
 * Handles each later page query from run, which resets fetchDone and queries with
 * startAfter(lastKey). It fills the same task fields as BoletoOrdersFetchListener (items, lastKey,
 * lastValue, hasMore, pageNumber) and sets fetchDone last. onCancelled marks the task failed
 * before releasing the wait. An empty page adds nothing, keeps lastKey, sets hasMore false and
 * still advances pageNumber.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_Plano;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class BoletoOrdersPageListener implements ValueEventListener {
    final BoletoOrdersBackupTask task;

    BoletoOrdersPageListener(BoletoOrdersBackupTask task) {
        this.task = task;
    }

    public void onCancelled(DatabaseError databaseError) {
        this.task.failed = true;
        this.task.fetchDone = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Pedidos de Boleto:\n" + databaseError.getMessage(), "Ok");
        if (this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

    }

    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        Iterator iterator = dataSnapshot.getChildren().iterator();

        while(iterator.hasNext()) {
            com.google.firebase.database.DataSnapshot child = (com.google.firebase.database.DataSnapshot)iterator.next();
            // Ends as the key of the last child, since orderByKey returns children in key order.
            this.task.lastKey = child.getKey();
            this.task.items.add(child.getValue(Contratar_Plano.class));
        }

        this.task.lastValue = dataSnapshot.getChildrenCount();
        // Example: with numberOfChildren 50, a value of 50 keeps hasMore true and moves pageNumber from 1
        // to 2; 30 sets hasMore false.
        if (this.task.lastValue == (long)BoletoOrdersPageListener.this.task.backup.numberOfChildren) {
            this.task.hasMore = true;
            BoletoOrdersBackupTask backupTask = this.task;
            ++backupTask.pageNumber;
        } else if (this.task.lastValue < (long)this.task.backup.numberOfChildren) {
            this.task.hasMore = false;
            BoletoOrdersBackupTask backupTask = this.task;
            ++backupTask.pageNumber;
        }

        // Set last so run reads a complete page once its wait ends.
        this.task.fetchDone = true;
    }
}
