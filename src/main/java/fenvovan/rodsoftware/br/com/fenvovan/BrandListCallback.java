/*
 * Firebase single-value listener that writes a page of brands into the shared fields of a
 * SyncMarcas task. On data it appends each child, read as Marcas, to task.marcas, stores the page
 * size in count, updates hasMore and pageNumber from that size, and sets firebaseLoaded last,
 * after every other field is filled. On cancellation it sets errorOccurred and firebaseLoaded,
 * shows the error message in a warning and closes the task's dialog if it is open.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class BrandListCallback implements ValueEventListener {
    final SyncMarcas task;

    BrandListCallback(SyncMarcas task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.errorOccurred = true;
        task.firebaseLoaded = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das marcas:\n" + error.getMessage(), "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterator children = dataSnapshot.getChildren().iterator();

        while (children.hasNext()) {
            DataSnapshot newSnap = (DataSnapshot) children.next();
            // Children come in the snapshot's order, so lastKey ends as the final child's key.
            task.lastKey = newSnap.getKey();
            task.marcas.add((Marcas) newSnap.getValue(Marcas.class));
        }

        task.count = dataSnapshot.getChildrenCount();

        // With numberOfChildren 50, a page of 50 requests another page and a page of 20 ends paging. A
        // count above 50 changes neither hasMore nor pageNumber.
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
