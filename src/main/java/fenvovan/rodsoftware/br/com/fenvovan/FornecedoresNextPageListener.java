package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles each later page of suppliers for SupplierBackupTask.
 */
class FornecedoresNextPageListener implements i_2 {
    final SupplierBackupTask task;

    FornecedoresNextPageListener(SupplierBackupTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {
        // done and failed are set together so the polling loop exits and saving is skipped.
        task.done = true;
        task.failed = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de fornecedores:\n" + databaseError.g(), "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        for (DataSnapshot t : dataSnapshot.d()) {
            /* Verifica e associa a prók página ao alvo */
            task.lastKey = t.f();
            task.suppliers.add(t.i(Fornecedores.class));
        }
        task.childCount = dataSnapshot.e();
        // With timeoutMs 50, a count of 50 requests another page and 37 ends paging; above 50
        // changes neither field.
        if (task.childCount == task.backup.timeoutMs) {
            task.hasMore = true;
            task.pageNumber++;
        } else if (task.childCount < task.backup.timeoutMs) {
            task.hasMore = false;
            task.pageNumber++;
        }
        // Set last so the task reads suppliers only after the whole page is added.
        task.done = true;
    }
}
