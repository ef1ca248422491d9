/*
 * Receives one later page of the user's Pagamentos for a PagamentosBackupTask and writes the
 * outcome into the task's shared fields. On data it stores the records, the last key and the
 * paging state; on cancel it sets failed. Both callbacks set done, which releases the task's wait.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

final class PagamentosPageListener implements ValueEventListener {
    final PagamentosBackupTask worker;

    PagamentosPageListener(PagamentosBackupTask worker) {
        this.worker = worker;
    }

    @Override
    public void onCancelled(DatabaseError err) {
        worker.failed = true;
        worker.done = true;
        worker.backup.showWarningDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de Pagamentos:\n" + (err.getMessage()),
                "Ok");
        if (worker.dialog.isShowing()) {
            worker.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot ds) {
        for (DataSnapshot child : ds.getChildren()) {
            // Overwritten for each child, so after the loop it holds the key of the page's last
            // child. An empty page leaves it unchanged.
            worker.lastKey = child.getKey();
            worker.items.add(child.getValue(Pagamentos.class));
        }
        // The child count is stored in lastTimestamp. A full page equals backup.numberOfChildren; a
        // shorter page ends paging.
        worker.lastTimestamp = ds.getChildrenCount();
        // A full page means there may be more to fetch
        if (worker.lastTimestamp == worker.backup.numberOfChildren) {
            worker.hasMore = true;
            worker.pageNumber++;
        } else if (worker.lastTimestamp < worker.backup.numberOfChildren) {
            worker.hasMore = false;
            worker.pageNumber++;
        }
        // Set only after items, lastKey, hasMore and pageNumber are written, so the task sees a
        // complete page once its wait ends.
        worker.done = true;
    }
}
