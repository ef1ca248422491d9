/*
 * Copies the user's Parcelas from Firebase into local storage, one page at a time. run clears the
 * old local data, queries up to numberOfChildren entries by key, polls listingDone until the
 * listener reports back, and saves each entry in pending through ParcelaBackup. Later pages
 * continue from pageKey while hasMorePages holds, and a completed run posts ParcelasDoneTask.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.backup.ParcelaBackup;

import java.util.ArrayList;
import java.util.List;

class ParcelasBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler mainHandler;
    final ProgressDialog progressDialog;
    /**
     * volatile, so writes made on another thread are seen by run's polling loops.
     */
    volatile boolean listingDone;
    volatile boolean listingFailed;
    ParcelaBackup storage;
    List pending;
    String pageKey;
    long childCount;
    /**
     * Starts true, so run enters the paging loop unless the first listing sets it false.
     */
    boolean hasMorePages;
    int pageNumber;

    ParcelasBackupTask(GerarArquivoBackup backup, Handler mainHandler, ProgressDialog progressDialog) {
        this.backup = backup;
        this.mainHandler = mainHandler;
        this.progressDialog = progressDialog;
        this.listingDone = false;
        this.listingFailed = false;
        this.storage = new ParcelaBackup(backup);
        this.pending = new ArrayList();
        this.pageKey = "";
        this.childCount = 0L;
        this.hasMorePages = true;
        this.pageNumber = 0;
    }

    @Override
    public void run() {
        // The old local Parcelas are cleared first; if that fails, nothing is fetched and
        // ParcelasClearErrorAlert is posted to report it.
        if (!this.storage.clearParcelas(this.mainHandler)) {
            this.mainHandler.post(new ParcelasClearErrorAlert(this));
            return;
        }

        // addListenerForSingleValueEvent returns at once and delivers one result later, so run has
        // to wait on listingDone below.
        this.backup.databaseReference.getRoot().child("Parcelas").child(this.backup.user.getUid()).orderByKey().limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new ParcelasListener(this));

        // Wait until the listener has delivered the first page
        while(!this.listingDone) {
            // An InterruptedException only posts ParcelasWaitErrorAlert; the loop keeps polling,
            // so run moves on only when listingDone is true.
            try {
                Thread.sleep(300L);
            } catch (InterruptedException waitError) {
                this.mainHandler.post(new ParcelasWaitErrorAlert(this, waitError));
            }
        }

        // A failed listing skips saving; listingFailed then makes both branches below return
        // without posting ParcelasDoneTask.
        if (!this.listingFailed) {
            // total is fixed before saving and only labels progress; position is 1-based, so three
            // entries show 1 de 3, 2 de 3, then 3 de 3.
            int total = this.pending.size();
            int index = 0;

            while(true) {
                if (index >= this.pending.size()) {
                    if (!this.listingFailed) {
                        this.pending.clear();
                    }
                    break;
                }

                int position = index + 1;
                this.backup.updateProgressMessage(this.progressDialog, "Salvando as parcelas da página " + this.pageNumber + ": " + position + " de " + total, position, total, this.mainHandler);
                // The first failed save ends the page: later entries are not tried, pending is
                // left uncleared, and the flag stops any further paging.
                if (!this.storage.saveParcela((Parcelas)this.pending.get(index), this.mainHandler)) {
                    this.listingFailed = true;
                    this.mainHandler.post(new ParcelasIncompleteAlert(this));
                    if (this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                    break;
                }

                index = position;
            }
        }

        if (this.hasMorePages) {
            while(true) {
                // Checked at the top of each pass: a failure returns without the done task, while
                // a clean end clears pending, dismisses the dialog and posts ParcelasDoneTask.
                if (!this.hasMorePages || this.listingFailed) {
                    if (this.listingFailed) {
                        return;
                    }

                    this.pending.clear();
                    if (this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }

                    this.mainHandler.post(new ParcelasDoneTask(this));
                    return;
                }

                this.backup.updateProgressMessage(this.progressDialog, "Obtendo a nova página de Parcelas: Página " + (this.pageNumber + 1), 0, 0, this.mainHandler);
                // Reset before the query; if left true, the wait below would pass at once and the
                // previous page's state would be read.
                this.listingDone = false;
                // startAfter(pageKey) under orderByKey fetches only keys after the cursor, so
                // entries at or before it are not read again; limitToFirst keeps the page at
                // numberOfChildren.
                this.backup.databaseReference.getRoot().child("Parcelas").child(this.backup.user.getUid()).orderByKey().startAfter(this.pageKey).limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new ParcelasPageListener(this));

                // Wait until the listener has delivered the next page
                while(!this.listingDone) {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException pageWaitError) {
                        this.mainHandler.post(new ParcelasPageWaitErrorAlert(this, pageWaitError));
                    }
                }

                if (!this.listingFailed) {
                    int pageTotal = this.pending.size();
                    int pageIndex = 0;

                    while(true) {
                        if (pageIndex >= this.pending.size()) {
                            if (!this.listingFailed) {
                                this.pending.clear();
                            }
                            break;
                        }

                        int pagePosition = pageIndex + 1;
                        this.backup.updateProgressMessage(this.progressDialog, "Salvando as Parcelas da página " + this.pageNumber + ": " + pagePosition + " de " + pageTotal, pagePosition, pageTotal, this.mainHandler);
                        if (!this.storage.saveParcela((Parcelas)this.pending.get(pageIndex), this.mainHandler)) {
                            this.listingFailed = true;
                            this.mainHandler.post(new ParcelasPageIncompleteAlert(this));
                            if (this.progressDialog.isShowing()) {
                                this.progressDialog.dismiss();
                                break;
                            }

                            break;
                        }

                        pageIndex = pagePosition;
                    }
                }
            }
        } else {
            // Single page: a failure returns here; otherwise pending is cleared, the dialog
            // dismissed and ParcelasDoneTask posted.
            if (this.listingFailed) {
                return;
            }

            this.pending.clear();
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            this.mainHandler.post(new ParcelasDoneTask(this));
        }
    }
}
