package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Like SaleHeaderListener, but for pages after the first. Each call appends to the items list the
 * task emptied beforehand.
 */
final class SaleHeaderPageListener implements ValueEventListener {
    final SaleHeaderBackupTask task;

    SaleHeaderPageListener(SaleHeaderBackupTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // loaded is set after failed, so the page loop stops polling and then breaks out.
        this.task.failed = true;
        this.task.loaded = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de cabeçalho de vendas:\n" + databaseError.getMessage(), "Ok");
        if (this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            // nextPageKey moves to this page's last key for the following query.
            this.task.nextPageKey = ds.getKey();
            this.task.items.add(ds.getValue(Cabecalho_Venda.class));
        }
        // With numberOfChildren 50: 50 children keep hasMore true and another page is fetched, 12 end the
        // loop, and above 50 nothing changes.
        this.task.count = dataSnapshot.getChildrenCount();
        // A full page means more records may follow
        if (this.task.count == this.task.backup.numberOfChildren) {
            this.task.hasMore = true;
            this.task.pageNumber++;
        } else if (this.task.count < this.task.backup.numberOfChildren) {
            this.task.hasMore = false;
            this.task.pageNumber++;
        }
        // Set last, because the task reads the other fields once it sees loaded.
        this.task.loaded = true;
    }
}
