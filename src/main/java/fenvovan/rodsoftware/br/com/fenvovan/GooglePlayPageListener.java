/*
 * Receives one page of GP entries and fills the task exactly as GooglePlayFetchListener does. It
 * appends each child to gpList, moves pageToken to the last key, and stores the count in startTime
 * to set hasMorePages and pageNumber. finished is set last, and cancellation marks the task failed
 * first.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class GooglePlayPageListener implements ValueEventListener {
    final GooglePlayBackupTask task;

    GooglePlayPageListener(GooglePlayBackupTask task) {
        this.task = task;
    }

    public void onCancelled(DatabaseError databaseError) {
        this.task.failed = true;
        this.task.finished = true;
        this.task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de GP:\n" + databaseError.getMessage(), "Ok");
        if(this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

    }

    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        Iterator iter = dataSnapshot.getChildren().iterator();

        while(iter.hasNext()) {
            com.google.firebase.database.DataSnapshot child = (com.google.firebase.database.DataSnapshot)iter.next();
            this.task.pageToken = child.getKey();
            // An empty page adds nothing here, leaves pageToken unchanged, and then sets
            // hasMorePages false while still advancing pageNumber.
            this.task.gpList.add(child.getValue(Contratar_GooglePlay.class));
        }

        this.task.startTime = dataSnapshot.getChildrenCount();
        // Example: numberOfChildren 50 and a value of 50 mean another page; 20 sets hasMorePages false;
        // both advance pageNumber.
        if(this.task.startTime == (long)GooglePlayPageListener.this.task.backup.numberOfChildren) {
            this.task.hasMorePages = true;
            ++this.task.pageNumber;
        } else if(this.task.startTime < (long)this.task.backup.numberOfChildren) {
            this.task.hasMorePages = false;
            ++this.task.pageNumber;
        }

        this.task.finished = true;
    }
}
