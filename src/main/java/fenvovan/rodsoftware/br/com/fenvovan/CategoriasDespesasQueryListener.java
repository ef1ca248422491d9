package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Delivers the first expense category page to CategoriasDespesasBackupTask. Every outcome must set
 * queryDone, because the task waits on it.
 */
class CategoriasDespesasQueryListener implements ValueEventListener {

    final CategoriasDespesasBackupTask task;

    CategoriasDespesasQueryListener(CategoriasDespesasBackupTask task) {
        this.task = task;
    }

    // Query failed: stops the backup and reports the error
    @Override
    public void onCancelled(DatabaseError de) {
        // Releases the waiting task last, and queryFailed makes it skip saving and stop.
        task.queryFailed = true;
        task.queryDone = true;
        task.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista das Categorias de Despesas:\n" + de.getMessage(),
                "Ok");
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
    }

    // Page received: keeps its items and last key; a full page means another one may follow
    @Override
    public void onDataChange(DataSnapshot ds) {
        for (final DataSnapshot ds_child : ds.getChildren()) {
            task.pageCursor = ds_child.getKey();
            task.categoriasDespesasList.add(ds_child.getValue(CategoriasDespesas.class));
        }
        task.serverCount = ds.getChildrenCount();
        // A count equal to backup.numberOfChildren means a full page. A larger count leaves hasMorePages
        // and pageIndex unchanged.
        if (task.serverCount == task.backup.numberOfChildren) {
            task.hasMorePages = true;
            ++task.pageIndex;
        } else if (task.serverCount < task.backup.numberOfChildren) {
            task.hasMorePages = false;
            ++task.pageIndex;
        }
        // Set last so the task sees the items and flags of the whole page.
        task.queryDone = true;
    }
}
