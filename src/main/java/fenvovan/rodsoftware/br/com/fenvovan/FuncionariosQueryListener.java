package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles the first page of the employee query for BackupFuncionariosTask.
 */
class FuncionariosQueryListener implements ValueEventListener {

    private final BackupFuncionariosTask task;

    FuncionariosQueryListener(BackupFuncionariosTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.failed = true;
        task.finished = true;

        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos funcionários:\n" + error.getMessage(), "Ok");

        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot result : snapshot.getChildren()) {
            // This is overwritten for each child, so it ends as the last child's key, which starts
            // the next page query.
            task.nextKey = result.getKey();

            task.items.add((Funcionarios) result.getValue(Funcionarios.class));
        }

        // An empty page gives 0, which clears hasMore, while nextKey keeps its old value.
        task.total = snapshot.getChildrenCount();

        // Uma página completa indica que ainda pode haver mais registros
        if (task.total == task.backup.numberOfChildren) {
            // With backup.numberOfChildren at 20, a 20-child page keeps hasMore true and page goes 1 to
            // 2.
            task.hasMore = true;
            task.page += 1;
        } else if (task.total < task.backup.numberOfChildren) {
            // A count above backup.numberOfChildren matches neither branch, so hasMore and page keep
            // their old values.
            task.hasMore = false;
            task.page += 1;
        }

        // Set last, because the waiting task reads the other fields once this turns true.
        task.finished = true;
    }
}
