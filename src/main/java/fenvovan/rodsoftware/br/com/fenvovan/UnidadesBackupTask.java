/*
 * Copies the user's Unidades de Medida from Firebase into local storage page by page. run clears
 * the old local data, then for each page issues a key-ordered query. It waits on listingDone while
 * UnidadesListener or UnidadesPageListener fills pending, pageKey, hasMorePages and pageNumber,
 * then saves pending through UnidadeMedidaBackup. A completed run posts UnidadesDoneTask to
 * mainHandler; a failure stops it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import app.backup.UnidadeMedidaBackup;

import java.util.ArrayList;
import java.util.List;

class UnidadesBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler mainHandler;
    final ProgressDialog progressDialog;
    UnidadeMedidaBackup storage;
    List pending;
    /**
     * Last key the listeners read, and the next query starts after it: with keys a to e and a page
     * size of 3, page two begins at d.
     */
    String pageKey;
    long childCount;
    boolean hasMorePages;
    /**
     * The listeners write the other fields first and listingDone last, so once run sees it true it
     * also sees those writes.
     */
    volatile boolean listingDone;
    volatile boolean listingFailed;
    /**
     * Raised by the listeners for each page received, so the save labels show 1 for the first
     * page.
     */
    int pageNumber;

    UnidadesBackupTask(GerarArquivoBackup backup, Handler mainHandler, ProgressDialog progressDialog) {
        this.backup = backup;
        this.mainHandler = mainHandler;
        this.progressDialog = progressDialog;
        this.listingDone = false;
        this.listingFailed = false;
        this.storage = new UnidadeMedidaBackup(backup);
        this.pending = new ArrayList();
        this.pageKey = "";
        this.childCount = 0L;
        this.hasMorePages = true;
        this.pageNumber = 0;
    }

    @Override
    public void run() {
        // If clearing the old units fails, nothing is fetched and UnidadesClearErrorAlert reports
        // it.
        if (!this.storage.clearUnidadesMedida(this.mainHandler)) {
            this.mainHandler.post(new UnidadesClearErrorAlert(this));
            return;
        }

        // The listener answers later, with at most numberOfChildren children in key order.
        this.backup.databaseReference.getRoot().child("Unidades").child(this.backup.user.getUid()).orderByKey().limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new UnidadesListener(this));

        // Wait until the listener has delivered the first page
        while(!this.listingDone) {
            // Polls every 300 ms; an interrupt posts UnidadesWaitErrorAlert and polling continues.
            try {
                Thread.sleep(300L);
            } catch (InterruptedException waitError) {
                this.mainHandler.post(new UnidadesWaitErrorAlert(this, waitError));
            }
        }

        if (!this.listingFailed) {
            int total = this.pending.size();
            int index = 0;

            while(true) {
                if (index >= this.pending.size()) {
                    if (!this.listingFailed) {
                        this.pending.clear();
                    }
                    break;
                }

                // Position is 1-based and counted against a total taken before saving; with 2
                // units the labels read 1 de 2, then 2 de 2.
                int position = index + 1;
                this.backup.updateProgressMessage(this.progressDialog, "Salvando as Unidades de Medida da página " + this.pageNumber + ": " + position + " de " + total, position, total, this.mainHandler);
                // A failed insert stops at that unit, leaving the rest unsaved and pending
                // uncleared.
                if (!this.storage.insertUnidadeMedida((UnidadeMedida)this.pending.get(index), this.mainHandler)) {
                    this.listingFailed = true;
                    this.mainHandler.post(new UnidadesIncompleteAlert(this));
                    if (this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                    break;
                }

                index = position;
            }
        }

        // Trace with numberOfChildren 50 and 120 units: page one gives 50, so hasMorePages is true
        // and pageNumber 1. The loop then fetches 50 more, then 20, which sets hasMorePages false
        // and pageNumber 3, so the next pass posts UnidadesDoneTask. With exactly 100 units, the
        // third query returns 0 children, which also ends paging.
        if (this.hasMorePages) {
            while(true) {
                // A failure returns without UnidadesDoneTask; a clean end clears pending,
                // dismisses the dialog and posts UnidadesDoneTask.
                if (!this.hasMorePages || this.listingFailed) {
                    if (this.listingFailed) {
                        return;
                    }

                    this.pending.clear();
                    if (this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }

                    this.mainHandler.post(new UnidadesDoneTask(this));
                    return;
                }

                this.backup.updateProgressMessage(this.progressDialog, "Obtendo a nova página de unidades de Medidas: Página " + (this.pageNumber + 1), 0, 0, this.mainHandler);
                // Reset before querying, so the wait below blocks until this page's listener runs.
                this.listingDone = false;
                // startAfter(pageKey) skips the last key already saved, so pages do not overlap.
                this.backup.databaseReference.getRoot().child("Unidades").child(this.backup.user.getUid()).orderByKey().startAfter(this.pageKey).limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new UnidadesPageListener(this));

                // Wait until the listener has delivered the next page
                while(!this.listingDone) {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException pageWaitError) {
                        this.mainHandler.post(new UnidadesPageWaitErrorAlert(this, pageWaitError));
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
                        this.backup.updateProgressMessage(this.progressDialog, "Salvando as Unidades de Medidas da página " + this.pageNumber + ": " + pagePosition + " de " + pageTotal, pagePosition, pageTotal, this.mainHandler);
                        if (!this.storage.insertUnidadeMedida((UnidadeMedida)this.pending.get(pageIndex), this.mainHandler)) {
                            this.listingFailed = true;
                            this.mainHandler.post(new UnidadesPageIncompleteAlert(this));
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
            if (this.listingFailed) {
                return;
            }

            this.pending.clear();
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            this.mainHandler.post(new UnidadesDoneTask(this));
        }
    }
}
