package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles each later page of suppliers for SupplierBackupTask.
 */
class FornecedoresNextPageListener implements ValueEventListener {
    final SupplierBackupTask task;

    FornecedoresNextPageListener(SupplierBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // failed is set before done, so the polling loop exits and saving is skipped.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de fornecedores:\n" + databaseError.getMessage(), "Ok");
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot t : dataSnapshot.getChildren()) {
            /* Verifica e associa a prók página ao alvo */
            task.lastKey = t.getKey();
            task.suppliers.add(t.getValue(Fornecedores.class));
        }
        task.childCount = dataSnapshot.getChildrenCount();
        // With numberOfChildren 50, a count of 50 requests another page and 37 ends paging; above 50
        // changes neither field.
        if (task.childCount == task.backup.numberOfChildren) {
            task.hasMore = true;
            task.pageNumber++;
        } else if (task.childCount < task.backup.numberOfChildren) {
            task.hasMore = false;
            task.pageNumber++;
        }
        // Set last so the task reads suppliers only after the whole page is added.
        task.done = true;
    }
}
