package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Delivers each later expense category page. Its behaviour matches the first-page listener, and it
 * must always set queryDone.
 */
class CategoriasDespesasRetryQueryListener implements ValueEventListener {

    final CategoriasDespesasBackupTask task;

    CategoriasDespesasRetryQueryListener(CategoriasDespesasBackupTask task) {
        this.task = task;
    }

    // Query failed: stops the backup and reports the error
    @Override
    public void onCancelled(DatabaseError de) {
        // Ends the wait last, and queryFailed stops the paging loop before any save.
        task.queryFailed = true;
        task.queryDone = true;
        task.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de Categoria de Despesas:\n" + de.getMessage(),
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
        // A count equal to backup.numberOfChildren asks for another page. Above it, neither hasMorePages
        // nor pageIndex changes.
        if (task.serverCount == task.backup.numberOfChildren) {
            task.hasMorePages = true;
            ++task.pageIndex;
        } else if (task.serverCount < task.backup.numberOfChildren) {
            task.hasMorePages = false;
            ++task.pageIndex;
        }
        // Set after the list and flags so the polling task reads a complete page.
        task.queryDone = true;
    }
}
