/*
 * Collects one page of Observacoes from a Firebase single-value read into the shared
 * BackupObservacoesTask. onDataChange appends each child to items, keeps the last key in nextKey,
 * stores the child count in total, and sets hasMore and page from it. onCancelled marks the task
 * failed, shows a warning and dismisses the dialog. Both callbacks end with finished set to true.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class ObservacoesListener implements ValueEventListener {
    final BackupObservacoesTask task;

    ObservacoesListener(BackupObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A cancel sets both flags, so failed tells this ended read apart from one that returned
        // an empty page.
        this.task.failed = true;
        this.task.finished = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das observações:\n" + error.getMessage(), "Ok");
        if (this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Iterator children = snapshot.getChildren().iterator();

        while(children.hasNext()) {
            DataSnapshot child = (DataSnapshot)children.next();
            // Each child overwrites nextKey, so after the loop it holds the last key iterated; an
            // empty snapshot leaves it unchanged.
            this.task.nextKey = child.getKey();
            this.task.items.add(child.getValue(Observacoes.class));
        }

        this.task.total = snapshot.getChildrenCount();
        // total equal to numberOfChildren means a full page and more may follow. Fewer ends paging. A
        // larger total changes neither hasMore nor page.
        if (this.task.total == (long)this.task.backup.numberOfChildren) {
            this.task.hasMore = true;
            ++this.task.page;
        } else if (this.task.total < (long)this.task.backup.numberOfChildren) {
            this.task.hasMore = false;
            // page also advances on a short page, so it counts every page received, including one
            // with no children.
            ++this.task.page;
        }
        // Set only after all the other fields are written.
        this.task.finished = true;
    }
}
