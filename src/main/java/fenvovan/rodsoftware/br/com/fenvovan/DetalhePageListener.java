/*
 * Receives each page after the first for DetalheBackupTask's "Det_Orc" query. onDataChange
 * flattens each entry's children into items, records the last entry key, updates hasMore and page,
 * and only then sets done. onCancelled sets failed before done, so run() ends its wait without
 * saving or paging.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;

class DetalhePageListener implements ValueEventListener {
    final DetalheBackupTask task;

    DetalhePageListener(DetalheBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // failed must be set before done so the polling loop sees the failure as soon as it stops
        // waiting.
        task.failed = true;
        task.done = true;
        task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de Detalhes de Orçamentos:\n" + databaseError.getMessage(), "Ok");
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
        // Counts entries, not details: 50 entries at a page size of 50 request another page, while
        // 20 end paging. A count above the limit changes neither flag.
        task.childCount = dataSnapshot.getChildrenCount();

        //Página cheia: ainda pode haver mais registros
        if(task.childCount == task.backup.numberOfChildren) {
            task.hasMore = true;
            task.page++;
        } else if(task.childCount < task.backup.numberOfChildren) {
            task.hasMore = false;
            task.page++;
        }
        // Set last, after items, lastKey, hasMore and page are written, because run() reads them
        // once done is true.
        task.done = true;
    }
}
