package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Delivers the first product category page to CategoriasTask. Both callbacks must set done to
 * release its wait.
 */
class CategoriasProdutosQueryListener implements ValueEventListener {
    final CategoriasTask task;

    CategoriasProdutosQueryListener(CategoriasTask task) {
        this.task = task;
    }

    // Query failed: stops the backup and reports the error
    @Override
    public void onCancelled(DatabaseError de) {
        // done ends the wait, and failed signals that the page must not be saved.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista das Categorias dos Produtos:\n" + de.getMessage(),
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
        // Only a count equal to backup.numberOfChildren marks a full page. A larger count leaves
        // hasMorePages and pageNumber unchanged.
        if (task.remoteCount == task.backup.numberOfChildren) {
            task.hasMorePages = true;
            ++task.pageNumber;
        } else if (task.remoteCount < task.backup.numberOfChildren) {
            task.hasMorePages = false;
            ++task.pageNumber;
        }
        // Set last so the task reads the items and flags only once the page is stored.
        task.done = true;
    }
}
