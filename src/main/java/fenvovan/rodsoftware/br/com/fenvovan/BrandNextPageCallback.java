/*
 * Firebase single-value listener that adds a further page of brands to a SyncMarcas task, with the
 * same effects as BrandListCallback. Each child is read as Marcas and appended to task.marcas, the
 * page size goes to count and drives hasMore and pageNumber, and firebaseLoaded is set once all of
 * that is done. A cancelled query instead sets errorOccurred and firebaseLoaded, shows the
 * Firebase error text and dismisses the dialog if it is showing.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class BrandNextPageCallback implements ValueEventListener {
    final SyncMarcas task;

    BrandNextPageCallback(SyncMarcas task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.errorOccurred = true;
        task.firebaseLoaded = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de marcas:\n" + error.getMessage(), "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterator children = dataSnapshot.getChildren().iterator();

        while (children.hasNext()) {
            DataSnapshot newSnap = (DataSnapshot) children.next();
            // Overwritten for each child, leaving the key of the page's last child.
            task.lastKey = newSnap.getKey();
            task.marcas.add((Marcas) newSnap.getValue(Marcas.class));
        }

        task.count = dataSnapshot.getChildrenCount();

        // With numberOfChildren 50, exactly 50 children keeps paging and fewer ends it. A larger count
        // leaves hasMore and pageNumber unchanged.
        boolean reachedLimit = task.count == (long) task.backup.numberOfChildren;
        if (reachedLimit) {
            task.hasMore = true;
            task.pageNumber++;
        } else if (task.count < (long) task.backup.numberOfChildren) {
            task.hasMore = false;
            task.pageNumber++;
        }

        task.firebaseLoaded = true;
    }
}
