package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects a later page of replenishment history into the task and releases its wait loop.
 */
class ReposicaoNextPageListener implements ValueEventListener {
    final HistoricoRepBackupTask task;

    ReposicaoNextPageListener(HistoricoRepBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // fetchDone, set last, ends the wait even on error; failed then stops any further page.
        task.failed = true;
        task.fetchDone = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Histórico de Reposições:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot keys : dataSnapshot.getChildren()) {
            // lastKey ends as the last group key iterated, which the next page query starts from.
            task.lastKey = keys.getKey();
            // Records are the children of each group, so items can exceed lastValue.
            for (DataSnapshot grupoBaixas : dataSnapshot.child(keys.getKey()).getChildren()) {
                task.items.add((HistoricoReposicao) grupoBaixas.getValue(HistoricoReposicao.class));
            }
        }
        task.lastValue = dataSnapshot.getChildrenCount();
        // A full page equals numberOfChildren, e.g. 50 groups with numberOfChildren 50 means more pages; fewer
        // ends paging. A larger count leaves hasMore and pageNumber as they were.
        if (task.lastValue == task.backup.numberOfChildren) {
            task.hasMore = true;
            task.pageNumber++;
        } else if (task.lastValue < task.backup.numberOfChildren) {
            task.hasMore = false;
            task.pageNumber++;
        }
        task.fetchDone = true;
    }
}
