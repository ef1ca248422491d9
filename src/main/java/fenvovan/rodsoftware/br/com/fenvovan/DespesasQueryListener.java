package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Delivers one expense page to DespesasBackupTask. The task polls queryDone, so both callbacks
 * must set it.
 */
class DespesasQueryListener implements ValueEventListener {

    final DespesasBackupTask task;

    DespesasQueryListener(DespesasBackupTask task) {
        this.task = task;
    }

    // Query failed: stops the backup and reports the error
    @Override
    public void onCancelled(DatabaseError de) {
        // queryDone ends the task's wait, and queryFailed makes it skip saving and return early.
        task.queryFailed = true;
        task.queryDone = true;
        task.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de Despesas:\n" + de.getMessage(),
                "Ok");
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
    }

    // Page received: keeps its items and last key; a full page means another one may follow
    @Override
    public void onDataChange(DataSnapshot ds) {
        for (DataSnapshot ds_child : ds.getChildren()) {
            task.pageCursor = ds_child.getKey();
            task.despesasList.add(ds_child.getValue(Despesas.class));
        }
        task.serverCount = ds.getChildrenCount();
        // Only a count equal to backup.numberOfChildren means a full page. A larger count changes neither
        // hasMorePages nor pageIndex.
        if (task.serverCount == task.backup.numberOfChildren) {
            task.hasMorePages = true;
            ++task.pageIndex;
        } else if (task.serverCount < task.backup.numberOfChildren) {
            task.hasMorePages = false;
            ++task.pageIndex;
        }
        // Set last so the polling task reads the list only after this page is stored.
        task.queryDone = true;
    }
}
