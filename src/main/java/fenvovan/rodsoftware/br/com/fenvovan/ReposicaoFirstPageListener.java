package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects the first page of replenishment history into the task and releases its wait loop.
 */
class ReposicaoFirstPageListener implements ValueEventListener {
    final HistoricoRepBackupTask task;

    ReposicaoFirstPageListener(HistoricoRepBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // fetchDone is set last so the waiting task stops; failed keeps it from saving or paging.
        task.failed = true;
        task.fetchDone = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos Históricos de Reposições:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot keys : dataSnapshot.getChildren()) {
            task.lastKey = keys.getKey();
            // Each top-level child is a group; its children are the records, so items may
            // outnumber lastValue.
            for (DataSnapshot historico : dataSnapshot.child(keys.getKey()).getChildren()) {
                task.items.add((HistoricoReposicao) historico.getValue(HistoricoReposicao.class));
            }
        }
        task.lastValue = dataSnapshot.getChildrenCount();
        // lastValue holds the group count; equal to numberOfChildren means a full page, e.g. 50 of 50
        // asks for more, 30 stops. A larger count changes neither hasMore nor pageNumber.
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
