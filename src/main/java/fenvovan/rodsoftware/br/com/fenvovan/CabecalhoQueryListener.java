package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;

/**
 * Handles the first page response for CabecalhoBackupTask. done must be written last, because
 * run() reads the other fields as soon as done is true.
 */
class CabecalhoQueryListener implements ValueEventListener {
    final CabecalhoBackupTask task;

    CabecalhoQueryListener(CabecalhoBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // failed is set before done, so run() stops waiting and skips saving.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos Cabeçalhos dos Orçamentos:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot o : dataSnapshot.getChildren()) {
            // Overwritten on every entry, so after the loop it holds the last key delivered.
            task.lastKey = o.getKey();
            task.items.add(o.getValue(Cabecalho_Orcamento.class));
        }
        // With backup.numberOfChildren at 50, a count of 50 keeps hasMore true and 12 ends paging. A
        // count above the limit changes neither hasMore nor page.
        task.childCount = dataSnapshot.getChildrenCount();

        //Página cheia: ainda pode haver mais registros
        if(task.childCount == task.backup.numberOfChildren) {
            task.hasMore = true;
            task.page++;
        } else if(task.childCount < task.backup.numberOfChildren) {
            task.hasMore = false;
            task.page++;
        }
        task.done = true;
    }
}
