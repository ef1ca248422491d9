package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

import java.util.Iterator;

/**
 * Receives the first brand page for SyncMarcas. It releases the wait by setting queryDone.
 */
class BrandListCallback implements i_2 {
    final SyncMarcas task;

    BrandListCallback(SyncMarcas task) {
        this.task = task;
    }

    @Override
    public void a(a_2 error) {
        task.queryDone = true;
        task.failed = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das marcas:\n" + error.g(), "Ok");
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        Iterator children = dataSnapshot.d().iterator();

        while (children.hasNext()) {
            DataSnapshot newSnap = (DataSnapshot) children.next();
            // This ends as the last child's key, which the next brand query starts from.
            task.lastKey = newSnap.f();
            task.marcas.add((Marcas) newSnap.i(Marcas.class));
        }

        task.childCount = dataSnapshot.e();

        // With timeoutMs 50, a page of 50 requests another page and a page of 20 ends paging. A
        // count above 50 changes neither hasMore nor pageNumber.
        boolean reachedLimit = task.childCount == (long) task.backup.timeoutMs;
        if (reachedLimit) {
            task.hasMore = true;
            task.pageNumber++;
        } else if (task.childCount < (long) task.backup.timeoutMs) {
            task.hasMore = false;
            task.pageNumber++;
        }

        // Set last, so the waiter reads a complete page and its paging flags.
        task.queryDone = true;
    }
}
