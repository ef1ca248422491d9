package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import h3.a_2;
import h3.i_2;

/**
 * Handles each later Parcelas page. It follows the same rules as ParcelasListener.
 */
class ParcelasPageListener implements i_2 {
    final ParcelasBackupTask parent;

    ParcelasPageListener(ParcelasBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void a(a_2 databaseError) {
        parent.listingDone = true;
        parent.listingFailed = true;

        parent.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista de parcelas:\n"
                        + databaseError.g(), "Ok");
        if (parent.dialog.isShowing()) {
            parent.dialog.dismiss();
        }
    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot) {
        for (com.google.firebase.database.a_2 parcela : dataSnapshot.d()) {
            // pageKey ends as the last entry's key. An empty page leaves it unchanged.
            parent.pageKey = parcela.f();
            parent.pending.add(parcela.i(Parcelas.class));
        }
        // A childCount above timeoutMs matches neither branch, so hasMorePages and pageNumber keep
        // their values.
        parent.childCount = dataSnapshot.e();
        // A full page means more entries may follow
        if (parent.childCount == parent.backup.timeoutMs) {
            parent.hasMorePages = true;
            parent.pageNumber++;
        } else if (parent.childCount < parent.backup.timeoutMs) {
            parent.hasMorePages = false;
            parent.pageNumber++;
        }
        // This is set last because the task reads pending, pageKey and hasMorePages once it sees
        // listingDone.
        parent.listingDone = true;
    }
}
