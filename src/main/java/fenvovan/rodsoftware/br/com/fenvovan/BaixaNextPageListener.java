package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects a later page of baixa history into the task and releases its wait loop.
 */
class BaixaNextPageListener implements ValueEventListener {
    final BackupBaixaTask task;

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Setting done, last, ends the wait; failed then stops the paging loop.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Histórico de Baixas:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot keys : dataSnapshot.getChildren()) {
            // lastKey ends as the last group key in iteration order, used for the next page.
            task.lastKey = keys.getKey();
            // Records sit one level below each group, so items may exceed the group count.
            for (DataSnapshot grupoBaixas : dataSnapshot.child(keys.getKey()).getChildren()) {
                task.items.add((Historico_Baixa) grupoBaixas.getValue(Historico_Baixa.class));
            }
        }
        task.total = dataSnapshot.getChildrenCount();
        // Equal to numberOfChildren means another page follows, e.g. 50 groups when numberOfChildren is 50;
        // fewer ends paging. A larger count leaves both hasNextPage and pageNumber unchanged.
        if (task.total == task.backup.numberOfChildren) {
            task.hasNextPage = true;
            task.pageNumber++;
        } else if (task.total < task.backup.numberOfChildren) {
            task.hasNextPage = false;
            task.pageNumber++;
        }
        task.done = true;
    }

    BaixaNextPageListener(BackupBaixaTask task) {
        this.task = task;
    }
}
