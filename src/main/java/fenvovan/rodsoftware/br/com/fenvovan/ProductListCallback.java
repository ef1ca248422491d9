/*
 * Firebase single-value listener that delivers a page of Produtos to a ProductBackupTask whose run
 * loop is polling task.done. On data it appends every child to task.products, keeps the last
 * child's key in lastKey for the following startAfter query, stores the page size in childCount
 * and updates hasMore and pageNumber; on cancellation it marks the task failed and finished, shows
 * the error and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class ProductListCallback implements ValueEventListener {
    final ProductBackupTask task;

    ProductListCallback(ProductBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos produtos:\n" + error.getMessage(), "Ok");
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterator children = dataSnapshot.getChildren().iterator();

        while (children.hasNext()) {
            DataSnapshot newSnap = (DataSnapshot) children.next();
            task.lastKey = newSnap.getKey();
            task.products.add(newSnap.getValue(Produtos.class));
        }

        task.childCount = dataSnapshot.getChildrenCount();

        // With numberOfChildren 50, a page of 50 requests another page and a page of 20 ends paging. A
        // count above numberOfChildren changes neither hasMore nor pageNumber.
        boolean reachedLimit = task.childCount == (long) task.backup.numberOfChildren;
        if (reachedLimit) {
            task.hasMore = true;
            task.pageNumber++;
        } else if (task.childCount < (long) task.backup.numberOfChildren) {
            task.hasMore = false;
            task.pageNumber++;
        }

        // Set last because run begins saving products as soon as it sees done true.
        task.done = true;
    }
}
