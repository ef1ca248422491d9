package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects the first page of baixa history into the task and releases its wait loop.
 */
class BaixaFirstPageListener implements ValueEventListener {
    final BackupBaixaTask task;

    BaixaFirstPageListener(BackupBaixaTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // done is set too, after failed, so the wait ends and failed stops any further page.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos Históricos de Baixas:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot keys : dataSnapshot.getChildren()) {
            task.lastKey = keys.getKey();
            // Each top-level child is a group whose children are the records, so items can
            // outnumber total.
            for (DataSnapshot grupoBaixas : dataSnapshot.child(keys.getKey()).getChildren()) {
                task.items.add((Historico_Baixa) grupoBaixas.getValue(Historico_Baixa.class));
            }
        }
        task.total = dataSnapshot.getChildrenCount();
        // A group count equal to numberOfChildren counts as a full page: 50 of 50 asks for another, 30
        // ends paging. Above it, neither flag nor page changes.
        if (task.total == task.backup.numberOfChildren) {
            task.hasNextPage = true;
            task.pageNumber++;
        } else if (task.total < task.backup.numberOfChildren) {
            task.hasNextPage = false;
            task.pageNumber++;
        }
        task.done = true;
    }
}
