package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import com.google.firebase.database.DataSnapshot;
import h3.a_2;
import h3.i_2;

import java.util.Iterator;

/**
 * Receives the first page for UnidadesBackupTask. The task's thread polls listingDone, so that
 * flag is written only after pending and the paging fields are filled.
 */
class UnidadesListener implements i_2 {
    final UnidadesBackupTask task;

    UnidadesListener(UnidadesBackupTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 error) {
        // Both flags are needed: listingDone ends the wait, and listingFailed skips saving and the
        // done step.
        this.task.listingDone = true;
        this.task.listingFailed = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das Unidades de Medida:\n" + error.g(), "Ok");
        if (this.task.progressDialog.isShowing()) {
            this.task.progressDialog.dismiss();
        }

    }

    @Override
    public void b(DataSnapshot snapshot) {
        Iterator children = snapshot.d().iterator();

        while(children.hasNext()) {
            DataSnapshot child = (DataSnapshot)children.next();
            // Overwritten for each child, so pageKey ends as the last child's key. An empty
            // snapshot leaves it unchanged.
            this.task.pageKey = child.f();
            this.task.pending.add(child.i(UnidadeMedida.class));
        }
        this.task.childCount = snapshot.e();

        // childCount equal to timeoutMs counts as a full page, so more may follow. A smaller count
        // marks the last page. A larger count changes neither hasMorePages nor pageNumber.
        if (this.task.childCount == (long)this.task.backup.timeoutMs) {
            this.task.hasMorePages = true;
            ++this.task.pageNumber;
        } else if (this.task.childCount < (long)this.task.backup.timeoutMs) {
            this.task.hasMorePages = false;
            ++this.task.pageNumber;
        }
        this.task.listingDone = true;
    }
}
