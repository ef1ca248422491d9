/*
 * Firebase single-value listener for each later page a ProductBackupTask requests with
 * startAfter(lastKey); its effects match ProductListCallback. Children are appended to
 * task.products and lastKey moves to the final child's key, childCount takes the page size that
 * sets hasMore and pageNumber, and done is raised last so run reads the page only once it is
 * complete. If the query is cancelled, failed is set before done, the error is shown and the
 * progress dialog is dismissed when open.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class ProductNextPageCallback implements ValueEventListener {
    final ProductBackupTask task;

    ProductNextPageCallback(ProductBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de produtos:\n" + error.getMessage(), "Ok");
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

        // With numberOfChildren 50, exactly 50 children keeps paging and fewer ends it. A larger count
        // leaves hasMore and pageNumber unchanged.
        boolean reachedLimit = task.childCount == (long) task.backup.numberOfChildren;
        if (reachedLimit) {
            task.hasMore = true;
            task.pageNumber++;
        } else if (task.childCount < (long) task.backup.numberOfChildren) {
            task.hasMore = false;
            task.pageNumber++;
        }

        task.done = true;
    }
}
