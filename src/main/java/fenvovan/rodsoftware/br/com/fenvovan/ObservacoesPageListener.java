package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import com.google.firebase.database.DataSnapshot;
import h3.a_2;
import h3.i_2;

import java.util.Iterator;

/**
 * Receives each later page of observations. Same order rule: finished is set only after items and
 * the paging fields.
 */
class ObservacoesPageListener implements i_2 {
    final BackupObservacoesTask task;

    ObservacoesPageListener(BackupObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 error) {
        // Both flags are set so the wait ends and the remaining pages are not processed.
        this.task.finished = true;
        this.task.failed = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de observações:\n" + error.g(), "Ok");
        if (this.task.progressDialog.isShowing()) {
            this.task.progressDialog.dismiss();
        }

    }

    @Override
    public void b(DataSnapshot snapshot) {
        Iterator children = snapshot.d().iterator();

        while(children.hasNext()) {
            DataSnapshot child = (DataSnapshot)children.next();
            // The last child's key is kept so the following request continues after it.
            this.task.nextKey = child.f();
            this.task.items.add(child.i(Observacoes.class));
        }

        this.task.total = snapshot.e();
        // Example: with timeoutMs 50, 50 children keep paging and 12 stop it. A total above 50
        // leaves hasMore and page unchanged.
        if (this.task.total == (long)this.task.backup.timeoutMs) {
            this.task.hasMore = true;
            ++this.task.page;
        } else if (this.task.total < (long)this.task.backup.timeoutMs) {
            this.task.hasMore = false;
            ++this.task.page;
        }
        this.task.finished = true;
    }
}
