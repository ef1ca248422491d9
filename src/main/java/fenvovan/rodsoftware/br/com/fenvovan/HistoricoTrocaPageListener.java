package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoTrocaEmailLogin;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles each follow-up exchange-history page. It must keep the same bookkeeping as
 * HistoricoTrocaQueryListener.
 */
class HistoricoTrocaPageListener implements ValueEventListener {

    private final BackupTrocaEmailTask task;

    HistoricoTrocaPageListener(BackupTrocaEmailTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.failed = true;
        task.done = true;

        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Histórico de Troca:\n" + error.getMessage(), "Ok");

        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot result : snapshot.getChildren()) {
            // This is overwritten for each child, so it ends as the last child's key, where the
            // following page starts.
            task.lastKey = result.getKey();

            task.items.add((HistoricoTrocaEmailLogin) result.getValue(HistoricoTrocaEmailLogin.class));
        }

        // An empty page gives 0, which clears hasNextPage.
        task.total = snapshot.getChildrenCount();

        // Uma página completa indica que ainda pode haver mais registros
        if (task.total == task.backup.numberOfChildren) {
            // With backup.numberOfChildren at 20, a 20-child page keeps hasNextPage true and pageNumber
            // rises by one.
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
