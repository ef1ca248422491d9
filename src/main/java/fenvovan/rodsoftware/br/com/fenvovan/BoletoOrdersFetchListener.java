/*
 * Handles the one-shot reply to the first Contratar page query from BoletoOrdersBackupTask.run. On
 * data, it appends each child as a Contratar_Plano to task.items and keeps the last child's key
 * for the next startAfter query. It also stores the child count in lastValue to set hasMore and
 * pageNumber, and finally sets fetchDone to release run's wait. On cancellation, it marks the task
 * failed, warns and closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_Plano;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class BoletoOrdersFetchListener implements ValueEventListener {

  final BoletoOrdersBackupTask task;

  BoletoOrdersFetchListener(BoletoOrdersBackupTask task) {
    this.task = task;
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {
    // failed is written before fetchDone, so run sees the failure as soon as its wait ends.
    task.failed = true;
    task.fetchDone = true;
    task.backup.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos Pedidos de Boletos:\n" + databaseError.getMessage(), "Ok");
    if (task.dialog.isShowing()) {
      task.dialog.dismiss();
    }

  }

  @Override
  public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
    Iterator iterator = dataSnapshot.getChildren().iterator();

    while (iterator.hasNext()) {
      com.google.firebase.database.DataSnapshot child = (com.google.firebase.database.DataSnapshot) iterator.next();
      task.lastKey = child.getKey();
      task.items.add(child.getValue(Contratar_Plano.class));
    }

    task.lastValue = dataSnapshot.getChildrenCount();
    // Equal to numberOfChildren means a full page and more may follow; smaller ends paging; larger
    // changes neither field.
    if (task.lastValue == (long) BoletoOrdersFetchListener.this.task.backup.numberOfChildren) {
      task.hasMore = true;
      ++task.pageNumber;
    } else {
      if (task.lastValue < (long) task.backup.numberOfChildren) {
        task.hasMore = false;
        ++task.pageNumber;
      }
    }

    task.fetchDone = true;
  }
}
