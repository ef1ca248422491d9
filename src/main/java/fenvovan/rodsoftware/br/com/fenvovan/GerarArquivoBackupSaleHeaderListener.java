/*
 * Fills SaleHeaderBackupTask from one page of sale headers. Each child is converted to
 * Cabecalho_Venda and appended to items, and the last key read becomes nextPageKey. The page size,
 * compared with backup.numberOfChildren, decides hasMore and advances pageNumber. On error it
 * marks the task failed, warns, and closes the task's dialog if it is still showing; in both paths
 * loaded is the flag the task waits on.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Receives the first page of "Cab_Venda" for SaleHeaderBackupTask and passes the results back
 * through its fields.
 */
final class GerarArquivoBackupSaleHeaderListener implements ValueEventListener {
    final SaleHeaderBackupTask task;

    GerarArquivoBackupSaleHeaderListener(SaleHeaderBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // loaded is set after failed, so the waiting task stops polling and skips saving.
        this.task.failed = true;
        this.task.loaded = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos cabeçalhos das vendas:\n" + databaseError.getMessage(), "Ok");
        // isShowing guards against dismissing a dialog that is already closed.
        if (this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            // After the loop, nextPageKey holds the last child's key, which the next page query
            // starts from.
            this.task.nextPageKey = ds.getKey();
            this.task.items.add(ds.getValue(Cabecalho_Venda.class));
        }
        // With numberOfChildren 50: 50 children keep hasMore true, 12 end paging, and above 50 neither
        // branch runs.
        this.task.count = dataSnapshot.getChildrenCount();
        // A full page means more records may follow
        if (this.task.count == this.task.backup.numberOfChildren) {
            this.task.hasMore = true;
            this.task.pageNumber++;
        } else if (this.task.count < this.task.backup.numberOfChildren) {
            this.task.hasMore = false;
            this.task.pageNumber++;
        }
        // Set last, because the task reads the other fields once it sees loaded.
        this.task.loaded = true;
    }
}
