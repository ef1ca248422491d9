package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Delivers later product category pages. It must always set done, because the task waits on it.
 */
class CategoriasProdutosRetryQueryListener implements ValueEventListener {
    final CategoriasTask task;

    CategoriasProdutosRetryQueryListener(CategoriasTask task) {
        this.task = task;
    }

    // Query failed: stops the backup and reports the error
    @Override
    public void onCancelled(DatabaseError de) {
        // Ends the wait, and failed marks the backup as stopped.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de Categorias de Produtos:\n" + de.getMessage(),
                "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    // Page received: keeps its items and last key; a full page means another one may follow
    @Override
    public void onDataChange(DataSnapshot ds) {
        for (DataSnapshot ds_child : ds.getChildren()) {
            task.pageKey = ds_child.getKey();
            task.items.add(ds_child.getValue(Categorias.class));
        }
        task.remoteCount = ds.getChildrenCount();
        // A full page, where the count equals backup.numberOfChildren, asks for another. A larger count
        // changes neither hasMorePages nor pageNumber.
        if (task.remoteCount == task.backup.numberOfChildren) {
            task.hasMorePages = true;
            ++task.pageNumber;
        } else if (task.remoteCount < task.backup.numberOfChildren) {
            task.hasMorePages = false;
            ++task.pageNumber;
        }
        // Set after the list, key and flags so the waiting task sees the whole page.
        task.done = true;
    }
}
