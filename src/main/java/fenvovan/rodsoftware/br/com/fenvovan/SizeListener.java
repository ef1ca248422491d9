package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Receives the first page of sizes for BackupTamanhosWorker and passes it back through the
 * worker's fields.
 */
final class SizeListener implements ValueEventListener {
    final BackupTamanhosWorker worker;

    SizeListener(BackupTamanhosWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // failed is set before done, so the wait that done ends already sees the error.
        this.worker.failed = true;
        this.worker.done = true;
        this.worker.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos tamanhos:\n" + databaseError.getMessage(), "Ok");
        if (this.worker.dialog.isShowing()) {
            this.worker.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot d : dataSnapshot.getChildren()) {
            // lastKey ends as the last child's key, which the next page starts from.
            this.worker.lastKey = d.getKey();
            this.worker.items.add(d.getValue(Tamanhos.class));
        }
        // With numberOfChildren 50: 50 children keep hasMore true, 12 clear it, and above 50 neither
        // hasMore nor page changes.
        this.worker.childCount = dataSnapshot.getChildrenCount();
        // A full page means more records may follow
        if (this.worker.childCount == this.worker.backup.numberOfChildren) {
            this.worker.hasMore = true;
            this.worker.page++;
        } else if (this.worker.childCount < this.worker.backup.numberOfChildren) {
            this.worker.hasMore = false;
            this.worker.page++;
        }
        // Set last, so the other fields are filled by the time done reads true.
        this.worker.done = true;
    }
}
