/*
 * Handles each later Unidades page for UnidadesBackupTask in the same way as UnidadesListener.
 * Children are appended to pending, pageKey moves to the last key, childCount, hasMorePages and
 * pageNumber are updated, and listingDone is set last. On cancel it flags failure, shows a warning
 * with the Firebase message and dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class UnidadesPageListener implements ValueEventListener {
    final UnidadesBackupTask task;

    UnidadesPageListener(UnidadesBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // The failure flag goes first, so the volatile listingDone write publishes it to the
        // waiting loop.
        this.task.listingFailed = true;
        this.task.listingDone = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Unidades de Medidas:\n" + error.getMessage(), "Ok");
        if (this.task.progressDialog.isShowing()) {
            this.task.progressDialog.dismiss();
        }

    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Iterator children = snapshot.getChildren().iterator();

        while(children.hasNext()) {
            DataSnapshot child = (DataSnapshot)children.next();
            // With keys d and e after cursor c, pageKey ends at e.
            this.task.pageKey = child.getKey();
            this.task.pending.add(child.getValue(UnidadeMedida.class));
        }

        this.task.childCount = snapshot.getChildrenCount();
        // Example: with numberOfChildren 50, 50 children mean another page is requested, and 30 children
        // end paging. More than 50 leaves hasMorePages as it was.
        if (this.task.childCount == (long)this.task.backup.numberOfChildren) {
            this.task.hasMorePages = true;
            ++this.task.pageNumber;
        } else if (this.task.childCount < (long)this.task.backup.numberOfChildren) {
            this.task.hasMorePages = false;
            ++this.task.pageNumber;
        }

        // Written last, after every other field, so run reads this page's complete state.
        this.task.listingDone = true;
    }
}
