/*
 * Handles each later page of Regiões for RegioesBackupTask, which registers it on a
 * startAfter(lastKey) query. On data it appends every child to items, moves lastKey to the last
 * child's key, stores the child count in lastTimestamp, updates hasMore and pageNumber, then sets
 * done to release the task's wait. On cancellation it sets failed before done, shows the database
 * error and dismisses the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class RegioesPageListener implements ValueEventListener {
    final RegioesBackupTask parent;

    RegioesPageListener(RegioesBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Written before done so the task already sees the failure when its wait ends and skips
        // saving.
        parent.failed = true;
        parent.done = true;

        parent.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de regiões:\n"
                        + databaseError.getMessage(), "Ok");
        if (parent.dialog.isShowing()) {
            parent.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        for (com.google.firebase.database.DataSnapshot item : dataSnapshot.getChildren()) {
            // Ends on the last child's key, the starting point for the next query; an empty page
            // leaves it unchanged.
            parent.lastKey = item.getKey();
            parent.items.add(item.getValue(Regioes.class));
        }
        // A value above numberOfChildren matches neither branch.
        parent.lastTimestamp = dataSnapshot.getChildrenCount();
        // A full page means more entries may follow
        if (parent.lastTimestamp == parent.backup.numberOfChildren) {
            parent.hasMore = true;
            parent.pageNumber++;
        } else if (parent.lastTimestamp < parent.backup.numberOfChildren) {
            // With numberOfChildren 50, a page of 20 lands here and ends the task's paging loop.
            parent.hasMore = false;
            parent.pageNumber++;
        }
        // Set last because the task reads items and hasMore as soon as it sees this flag.
        parent.done = true;
    }
}
