package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RegioesQueryListener implements ValueEventListener {
    final RegioesBackupTask parent;

    RegioesQueryListener(RegioesBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // failed is set before done, so the waiting task leaves its loop and skips saving.
        parent.failed = true;
        parent.done = true;

        parent.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista das Regiões:\n"
                        + databaseError.getMessage(), "Ok");
        if (parent.dialog.isShowing()) {
            parent.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        for (com.google.firebase.database.DataSnapshot item : dataSnapshot.getChildren()) {
            // lastKey ends as the last entry's key. An empty page leaves it unchanged.
            parent.lastKey = item.getKey();
            parent.items.add(item.getValue(Regioes.class));
        }
        // If this exceeds numberOfChildren, neither branch runs and hasMore and pageNumber keep their
        // values.
        parent.lastTimestamp = dataSnapshot.getChildrenCount();
        // A full page means more entries may follow
        if (parent.lastTimestamp == parent.backup.numberOfChildren) {
            parent.hasMore = true;
            parent.pageNumber++;
        } else if (parent.lastTimestamp < parent.backup.numberOfChildren) {
            parent.hasMore = false;
            parent.pageNumber++;
        }
        // This is set last because the task reads items, lastKey and hasMore once it sees done.
        parent.done = true;
    }
}
