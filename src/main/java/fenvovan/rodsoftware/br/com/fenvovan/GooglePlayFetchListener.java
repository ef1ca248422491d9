package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import h3.a_2;
import h3.i_2;

import java.util.Iterator;

/**
 * Receives the first page of Contratar_GooglePlay entries and stores them in gpList with the
 * paging state.
 */
class GooglePlayFetchListener implements i_2 {
    private final GooglePlayBackupTask task;

    GooglePlayFetchListener(GooglePlayBackupTask task) {
        this.task = task;
    }

    public void a(a_2 databaseError) {
        this.task.fetchDone = true;
        this.task.failed = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos GP:\n" + databaseError.g(), "Ok");
        if(this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

    }

    public void b(com.google.firebase.database.a_2 dataSnapshot) {
        Iterator iter = dataSnapshot.d().iterator();

        while(iter.hasNext()) {
            com.google.firebase.database.a_2 child = (com.google.firebase.database.a_2)iter.next();
            // Ends holding the value from the last child, which the follow-up query passes on.
            this.task.pageToken = child.f();
            this.task.gpList.add(child.i(Contratar_GooglePlay.class));
        }

        this.task.startTime = dataSnapshot.e();
        // Equal to timeoutMs counts as a full page, so hasMorePages stays true; smaller ends
        // paging; larger leaves both fields unchanged.
        if(this.task.startTime == (long)GooglePlayFetchListener.this.task.backup.timeoutMs) {
            this.task.hasMorePages = true;
            ++this.task.pageNumber;
        } else if(this.task.startTime < (long)this.task.backup.timeoutMs) {
            this.task.hasMorePages = false;
            ++this.task.pageNumber;
        }

        // Set last so the waiting task sees gpList and paging state already updated.
        this.task.fetchDone = true;
    }
}
