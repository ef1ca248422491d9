/*
 * Receives one page of GP entries for a GooglePlayBackupTask and copies it into the task. Every
 * child becomes a Contratar_GooglePlay in gpList, pageToken ends at the last child's key, and
 * startTime takes the child count, which decides hasMorePages and pageNumber. On cancellation, it
 * marks the task failed, shows the database error and closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class GooglePlayFetchListener implements ValueEventListener {
    private final GooglePlayBackupTask task;

    GooglePlayFetchListener(GooglePlayBackupTask task) {
        this.task = task;
    }

    public void onCancelled(DatabaseError databaseError) {
        // failed is written before finished, so any reader that sees finished true also sees the
        // failure.
        this.task.failed = true;
        this.task.finished = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos GP:\n" + databaseError.getMessage(), "Ok");
        if(this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

    }

    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        Iterator iter = dataSnapshot.getChildren().iterator();

        while(iter.hasNext()) {
            com.google.firebase.database.DataSnapshot child = (com.google.firebase.database.DataSnapshot)iter.next();
            // Overwritten for each child; after the loop it holds the last child's key, or its
            // earlier value if the page is empty.
            this.task.pageToken = child.getKey();
            this.task.gpList.add(child.getValue(Contratar_GooglePlay.class));
        }

        this.task.startTime = dataSnapshot.getChildrenCount();
        // Equal to numberOfChildren counts as a full page, so hasMorePages stays true; smaller ends
        // paging; larger leaves both fields unchanged.
        if(this.task.startTime == (long)GooglePlayFetchListener.this.task.backup.numberOfChildren) {
            this.task.hasMorePages = true;
            ++this.task.pageNumber;
        } else if(this.task.startTime < (long)this.task.backup.numberOfChildren) {
            this.task.hasMorePages = false;
            ++this.task.pageNumber;
        }

        // Written last, after every other task field for this page.
        this.task.finished = true;
    }
}
