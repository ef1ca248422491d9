package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles each follow-up employee page. Its bookkeeping matches FuncionariosQueryListener, and the
 * two must stay in step or page counting diverges.
 */
class FuncionariosPageListener implements ValueEventListener {

    private final BackupFuncionariosTask task;

    FuncionariosPageListener(BackupFuncionariosTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.failed = true;
        task.finished = true;

        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de funcionarios:\n" + error.getMessage(), "Ok");

        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot result : snapshot.getChildren()) {
            // This is overwritten for each child, so it ends as the last child's key, where the
            // next page starts.
            task.nextKey = result.getKey();

            task.items.add((Funcionarios) result.getValue(Funcionarios.class));
        }

        // An empty page gives 0, which clears hasMore and ends the page loop.
        task.total = snapshot.getChildrenCount();

        // Uma página completa indica que ainda pode haver mais registros
        if (task.total == task.backup.numberOfChildren) {
            // With backup.numberOfChildren at 20, a 20-child page keeps hasMore true.
            task.hasMore = true;
            task.page += 1;
        } else if (task.total < task.backup.numberOfChildren) {
            // A count above backup.numberOfChildren matches neither branch, so hasMore and page keep
            // their old values.
            task.hasMore = false;
            task.page += 1;
        }

        // Set last, so every other field is updated before the waiting task resumes.
        task.finished = true;
    }
}
