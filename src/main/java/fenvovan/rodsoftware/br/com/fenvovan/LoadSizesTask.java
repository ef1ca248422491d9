/*
 * Attaches a continuous listener to the current user's Tamanhos entries ordered by tam. It keeps
 * the query and the listener in Vendendo.sizesQuery and sizesListener, because a value listener
 * stays active until it is removed with that pair. Every change is delivered to SizesLoadCallback.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

class LoadSizesTask implements Runnable {

    final Vendendo vendendo;
    final Dialog searchDialog;
    final Dialog resultDialog;
    final ProgressDialog progressDialog;

    LoadSizesTask(Vendendo vendendo, Dialog searchDialog, Dialog resultDialog, ProgressDialog progressDialog) {
        this.vendendo = vendendo;
        this.searchDialog = searchDialog;
        this.resultDialog = resultDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        vendendo.sizesQuery = vendendo.databaseRef.getRoot().child("Tamanhos").child(vendendo.currentUser.getUid()).orderByChild("tam");
        vendendo.sizesListener = vendendo.sizesQuery.addValueEventListener(new SizesLoadCallback(this));
    }
}
