/*
 * Attaches a live listener to the current user's Obs entries ordered by tit and stores both the
 * query and the listener on Vendendo. A value listener keeps firing until it is removed with that
 * same pair. Each update is delivered to ObservacoesLoadCallback, which uses this task's dialogs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

class LoadObservacoesTask implements Runnable {

    final Vendendo vendendo;
    final Dialog searchDialog;
    final Dialog resultDialog;
    final ProgressDialog progressDialog;

    LoadObservacoesTask(Vendendo vendendo, Dialog searchDialog, Dialog resultDialog, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.searchDialog = searchDialog;
        this.resultDialog = resultDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        vendendo.obsQuery = vendendo.databaseRef.getRoot().child("Obs").child(vendendo.currentUser.getUid()).orderByChild("tit");
        vendendo.obsListener = vendendo.obsQuery.addValueEventListener(new ObservacoesLoadCallback(this));
    }
}
