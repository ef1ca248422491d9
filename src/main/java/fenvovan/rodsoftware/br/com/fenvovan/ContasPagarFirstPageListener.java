package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles the first page of accounts payable for ContasPagarTask.
 */
class ContasPagarFirstPageListener implements ValueEventListener {
    final ContasPagarTask task;

    ContasPagarFirstPageListener(ContasPagarTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // failed is set before done, so the polling loop exits and saving is skipped.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das contas a pagar:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot i : dataSnapshot.getChildren()) {
            /* Verifica e associa a prók página ao alvo */
            task.pageKey = i.getKey();
            task.items.add(i.getValue(ContasPagar.class));
        }
        task.remoteCount = dataSnapshot.getChildrenCount();
        // With numberOfChildren 50, a count of 50 requests another page and 37 ends paging; above 50
        // changes neither field.
        if (task.remoteCount == task.backup.numberOfChildren) {
            task.hasMorePages = true;
            task.pageNumber++;
        } else if (task.remoteCount < task.backup.numberOfChildren) {
            task.hasMorePages = false;
            task.pageNumber++;
        }
        // Set last so the task reads items only after the whole page is added.
        task.done = true;
    }
}
