/*
 * Receives the first Unidades page for UnidadesBackupTask. onDataChange appends each child to
 * pending as an UnidadeMedida, leaves pageKey at the last key, stores childCount, and sets
 * hasMorePages and pageNumber. onCancelled marks the task failed, shows a warning and dismisses
 * the progress dialog. Both callbacks set listingDone, which releases run's polling loop.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class UnidadesListener implements ValueEventListener {
    final UnidadesBackupTask task;

    UnidadesListener(UnidadesBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // listingFailed is written before the volatile listingDone, so run sees the failure as
        // soon as it stops waiting.
        this.task.listingFailed = true;
        this.task.listingDone = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das Unidades de Medida:\n" + error.getMessage(), "Ok");
        if (this.task.progressDialog.isShowing()) {
            this.task.progressDialog.dismiss();
        }

    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Iterator children = snapshot.getChildren().iterator();

        while(children.hasNext()) {
            DataSnapshot child = (DataSnapshot)children.next();
            // Ends at the last key in key order, which is the cursor for startAfter; an empty page
            // keeps the old key.
            this.task.pageKey = child.getKey();
            this.task.pending.add(child.getValue(UnidadeMedida.class));
        }
        this.task.childCount = snapshot.getChildrenCount();

        // childCount equal to numberOfChildren counts as a full page, so more may follow. A smaller count
        // marks the last page. A larger count changes neither hasMorePages nor pageNumber.
        if (this.task.childCount == (long)this.task.backup.numberOfChildren) {
            this.task.hasMorePages = true;
            // Also raised for a short or empty page, so it counts every page received.
            ++this.task.pageNumber;
        } else if (this.task.childCount < (long)this.task.backup.numberOfChildren) {
            this.task.hasMorePages = false;
            ++this.task.pageNumber;
        }
        this.task.listingDone = true;
    }
}
