/*
 * Handles a page the same way as ObservacoesListener. Children are appended to items as
 * Observacoes, nextKey ends at the last key read, and total takes the child count, which sets
 * hasMore and page when compared with backup.numberOfChildren. On cancel it flags failed and
 * finished, shows a warning with the Firebase error message and dismisses the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class ObservacoesPageListener implements ValueEventListener {
    final BackupObservacoesTask task;

    ObservacoesPageListener(BackupObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A cancel still sets finished, so the read counts as over, and failed marks it apart from
        // an empty page.
        this.task.failed = true;
        this.task.finished = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de observações:\n" + error.getMessage(), "Ok");
        if (this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Iterator children = snapshot.getChildren().iterator();

        while(children.hasNext()) {
            DataSnapshot child = (DataSnapshot)children.next();
            // Each child overwrites nextKey, so for children a, b, c it ends at c.
            this.task.nextKey = child.getKey();
            this.task.items.add(child.getValue(Observacoes.class));
        }

        this.task.total = snapshot.getChildrenCount();
        // Example: with numberOfChildren 50, 50 children keep paging and 12 stop it. A total above 50
        // leaves hasMore and page unchanged.
        if (this.task.total == (long)this.task.backup.numberOfChildren) {
            this.task.hasMore = true;
            ++this.task.page;
        } else if (this.task.total < (long)this.task.backup.numberOfChildren) {
            this.task.hasMore = false;
            ++this.task.page;
        }
        // finished comes last, after items, nextKey, total, hasMore and page are set.
        this.task.finished = true;
    }
}
