/*
 * Handles the reply to the first Pagamentos query of a PagamentosBackupTask by filling the task's
 * items, lastKey, hasMore and pageNumber, or by setting failed on cancel. Either callback then
 * sets done so the task's polling wait can end.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

final class PagamentosQueryListener implements ValueEventListener {
    final PagamentosBackupTask worker;

    PagamentosQueryListener(PagamentosBackupTask worker) {
        this.worker = worker;
    }

    @Override
    public void onCancelled(DatabaseError err) {
        // Set before done, so by the time the wait sees done, failed is already true and the task
        // skips saving.
        worker.failed = true;
        worker.done = true;
        worker.backup.showWarningDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista dos pagamentos:\n" + (err.getMessage()),
                "Ok");
        if (worker.dialog.isShowing()) {
            worker.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot ds) {
        for (DataSnapshot child : ds.getChildren()) {
            worker.lastKey = child.getKey();
            // Each child maps straight to one Pagamentos, one level deep, so items gains exactly
            // one record per child counted below.
            worker.items.add(child.getValue(Pagamentos.class));
        }
        // lastTimestamp receives the child count. If it equals backup.numberOfChildren, paging continues;
        // if it is smaller, paging ends.
        worker.lastTimestamp = ds.getChildrenCount();
        // A full page means there may be more to fetch
        if (worker.lastTimestamp == worker.backup.numberOfChildren) {
            // Example with numberOfChildren 20: a reply of 20 children keeps hasMore true and
            // moves pageNumber from 0 to 1, while a reply of 7 sets hasMore false and still counts
            // the page.
            worker.hasMore = true;
            worker.pageNumber++;
        } else if (worker.lastTimestamp < worker.backup.numberOfChildren) {
            worker.hasMore = false;
            worker.pageNumber++;
        }
        worker.done = true;
    }
}
