package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Handles the first Parcelas page. It fills pending and sets the paging fields that
 * ParcelasBackupTask reads.
 */
class ParcelasListener implements ValueEventListener {
    final ParcelasBackupTask parent;

    ParcelasListener(ParcelasBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // listingDone is set after listingFailed, so the waiting task leaves its loop and skips
        // saving.
        parent.listingFailed = true;
        parent.listingDone = true;

        parent.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista das parcelas:\n"
                        + databaseError.getMessage(), "Ok");
        if (parent.progressDialog.isShowing()) {
            parent.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        for (com.google.firebase.database.DataSnapshot parcela : dataSnapshot.getChildren()) {
            // pageKey ends as the last entry's key. An empty page leaves it unchanged.
            parent.pageKey = parcela.getKey();
            parent.pending.add(parcela.getValue(Parcelas.class));
        }
        // If childCount exceeds numberOfChildren, neither branch runs and hasMorePages and pageNumber
        // stay as they were.
        parent.childCount = dataSnapshot.getChildrenCount();
        // A full page means more entries may follow
        if (parent.childCount == parent.backup.numberOfChildren) {
            parent.hasMorePages = true;
            parent.pageNumber++;
        } else if (parent.childCount < parent.backup.numberOfChildren) {
            parent.hasMorePages = false;
            parent.pageNumber++;
        }
        // This is set last because the task reads pending and the paging fields once it sees
        // listingDone.
        parent.listingDone = true;
    }
}
