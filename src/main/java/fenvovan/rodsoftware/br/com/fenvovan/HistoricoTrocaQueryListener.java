package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoTrocaEmailLogin;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles the first page of the exchange-history query for BackupTrocaEmailTask.
 */
class HistoricoTrocaQueryListener implements ValueEventListener {

    private final BackupTrocaEmailTask task;

    HistoricoTrocaQueryListener(BackupTrocaEmailTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.failed = true;
        task.done = true;

        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos Históricos de Trocas:\n" + error.getMessage(), "Ok");

        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot result : snapshot.getChildren()) {
            // This is overwritten for each child, so it ends as the last child's key, which marks
            // where the next page starts.
            task.lastKey = result.getKey();

            task.items.add((HistoricoTrocaEmailLogin) result.getValue(HistoricoTrocaEmailLogin.class));
        }

        // An empty page gives 0, which clears hasNextPage, while lastKey keeps its old value.
        task.total = snapshot.getChildrenCount();

        // Uma página completa indica que ainda pode haver mais registros
        if (task.total == task.backup.numberOfChildren) {
            // With backup.numberOfChildren at 20, a 20-child page keeps hasNextPage true and pageNumber
            // goes 1 to 2.
            task.hasNextPage = true;
            task.pageNumber += 1;
        } else if (task.total < task.backup.numberOfChildren) {
            // A count above backup.numberOfChildren matches neither branch, so both fields keep their old
            // values.
            task.hasNextPage = false;
            task.pageNumber += 1;
        }

        // Set last, so every other field is updated before it turns true.
        task.done = true;
    }
}
