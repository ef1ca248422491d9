package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;

/**
 * Handles the first page of details for DetalheBackupTask. done is written last, because run()
 * reads the other fields once it is true.
 */
class DetalheQueryListener implements ValueEventListener {
    final DetalheBackupTask task;

    DetalheQueryListener(DetalheBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos detalhes dos orçamentos:\n" + databaseError.getMessage(), "Ok");
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot o : dataSnapshot.getChildren()) {
            task.lastKey = o.getKey();

            //Percorre os detalhes de cada orçamento
            for (DataSnapshot subO : dataSnapshot.child(o.getKey()).getChildren()) {
                task.items.add(subO.getValue(Detalhe_Orcamento.class));
            }
        }
        // Paging follows the entry count, not the detail count: 50 entries at a backup.numberOfChildren
        // of 50 ask for another page, even with 150 items. A count above the limit changes neither
        // flag.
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
