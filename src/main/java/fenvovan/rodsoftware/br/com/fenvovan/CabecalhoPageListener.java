package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;

/**
 * Same handling as CabecalhoQueryListener, used for every page after the first. page keeps
 * counting from where the earlier responses left it.
 */
class CabecalhoPageListener implements ValueEventListener {
    final CabecalhoBackupTask task;

    CabecalhoPageListener(CabecalhoBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // failed is set before done, so the wait in run() ends and no further page is requested.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Cabeçalho dos Orçamentos:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot o : dataSnapshot.getChildren()) {
            // The last key delivered becomes the cursor for the following request.
            task.lastKey = o.getKey();
            task.items.add(o.getValue(Cabecalho_Orcamento.class));
        }
        // A full page, e.g. 50 of 50 at backup.numberOfChildren, asks for another page, while 12 of 50
        // ends paging. A larger count changes neither flag.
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
