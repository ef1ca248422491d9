package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import h3.a_2;
import h3.i_2;

class RegioesQueryListener implements i_2 {
    final RegioesBackupTask parent;

    RegioesQueryListener(RegioesBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void a(a_2 databaseError) {
        // done is set together with failed, so the waiting task leaves its loop and skips saving.
        parent.done = true;
        parent.failed = true;

        parent.backup.showWarningDialog("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter a lista das Regiões:\n"
                        + databaseError.g(), "Ok");
        if (parent.dialog.isShowing()) {
            parent.dialog.dismiss();
        }
    }

    @Override
    public void b(com.google.firebase.database.a_2 dataSnapshot) {
        for (com.google.firebase.database.a_2 item : dataSnapshot.d()) {
            // lastKey ends as the last entry's key. An empty page leaves it unchanged.
            parent.lastKey = item.f();
            parent.items.add(item.i(Regioes.class));
        }
        // If this exceeds timeoutMs, neither branch runs and hasMore and pageNumber keep their
        // values.
        parent.lastTimestamp = dataSnapshot.e();
        // A full page means more entries may follow
        if (parent.lastTimestamp == parent.backup.timeoutMs) {
            parent.hasMore = true;
            parent.pageNumber++;
        } else if (parent.lastTimestamp < parent.backup.timeoutMs) {
            parent.hasMore = false;
            parent.pageNumber++;
        }
        // This is set last because the task reads items, lastKey and hasMore once it sees done.
        parent.done = true;
    }
}
