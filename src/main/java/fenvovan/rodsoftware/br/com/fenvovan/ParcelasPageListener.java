/*
 * Receives one page of Parcelas children for a ParcelasBackupTask through the parent's fields. On
 * data it appends each child's value to pending, records the last child's key in pageKey, stores
 * the child count, updates hasMorePages and pageNumber, and only then sets listingDone. On
 * cancellation it sets listingFailed before listingDone, shows the database error and dismisses
 * the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ParcelasPageListener implements ValueEventListener {
    final ParcelasBackupTask parent;

    ParcelasPageListener(ParcelasBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Written before listingDone so a task that stops waiting on listingDone already sees the
        // failure.
        parent.listingFailed = true;
        parent.listingDone = true;

        parent.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de parcelas:\n"
                        + databaseError.getMessage(), "Ok");
        if (parent.progressDialog.isShowing()) {
            parent.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // After the loop pageKey holds the key of the last child iterated; an empty page leaves it
        // at its previous value.
        for (com.google.firebase.database.DataSnapshot parcela : dataSnapshot.getChildren()) {
            parent.pageKey = parcela.getKey();
            parent.pending.add(parcela.getValue(Parcelas.class));
        }
        // A childCount above numberOfChildren matches neither branch, so hasMorePages and pageNumber keep
        // their values.
        parent.childCount = dataSnapshot.getChildrenCount();
        // A full page means more entries may follow
        if (parent.childCount == parent.backup.numberOfChildren) {
            parent.hasMorePages = true;
            parent.pageNumber++;
        } else if (parent.childCount < parent.backup.numberOfChildren) {
            // With numberOfChildren 50, a page of 20 children lands here and ends paging, as does
            // an empty page fetched after exactly 50 entries.
            parent.hasMorePages = false;
            parent.pageNumber++;
        }
        // Set last, since the waiting task reads pending and hasMorePages as soon as it sees this
        // flag.
        parent.listingDone = true;
    }
}
