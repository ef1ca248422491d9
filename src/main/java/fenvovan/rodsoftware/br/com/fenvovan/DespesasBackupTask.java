/*
 * Copies the Despesas records stored under backup.user's uid from the Firebase Realtime Database
 * into local storage through ExpenseBackup, page by page on a worker thread. run clears the local
 * expenses and requests the first page with DespesaQueryListener. It then polls queryDone every
 * 300 ms and saves each item of despesasList. While hasMorePages holds, it requests later pages
 * with DespesasQueryListener, which appends to the same list and moves pageCursor forward. Results
 * go back as Runnables posted to handler, ending with DespesasFinishRunnable on success.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import app.backup.ExpenseBackup;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import java.util.ArrayList;
import java.util.List;

class DespesasBackupTask implements Runnable {

    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Written by listener callbacks on another thread and polled by run, hence volatile.
     * DespesasQueryListener sets queryDone after the list, cursor and page fields, so those are
     * visible once the poll sees true.
     */
    volatile boolean queryDone, queryFailed;
    ExpenseBackup localWriter;
    List despesasList;
    /**
     * Last key received, which startAfter uses to request the following page. The first query does
     * not read it.
     */
    String pageCursor;
    long serverCount;
    /**
     * Starts true. DespesasQueryListener's onCancelled leaves it unchanged, so only the
     * queryFailed check stops the loop after a failed query.
     */
    boolean hasMorePages;
    /**
     * DespesasQueryListener increments it once per page, and the save messages show it as the
     * current page number.
     */
    int pageIndex;

    DespesasBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog progressDialog) {
        this.backup = backup;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.queryDone = false;
        this.queryFailed = false;
        this.localWriter = new ExpenseBackup(backup);
        this.despesasList = new ArrayList();
        this.pageCursor = "";
        this.serverCount = 0;
        this.hasMorePages = true;
        this.pageIndex = 0;
    }

    @Override
    public void run() {
        // If clearing fails, DespesasClearErrorRunnable is posted and no query is sent.
        if (this.localWriter.clearExpenses(this.handler)) {

            // First page: at most numberOfChildren children in key order, with no start key.
            this.backup.databaseReference.getRoot()
                    .child("Despesas")
                    .child(this.backup.user.getUid())
                    .orderByKey()
                    .limitToFirst(this.backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new DespesaQueryListener(this));

            // Waits until the listener has delivered the page
            while (this.queryDone == false) {
                try {
                    // An interrupt is reported through DespesasWaitErrorRunnable, but the loop
                    // keeps polling until queryDone is true.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    this.handler.post(new DespesasWaitErrorRunnable(this, e));
                }
            }

            if (!queryFailed) {
                // The progress counter runs from 1 to the page size. Example: 4 items give 1 de 4
                // through 4 de 4.
                int total_items = this.despesasList.size();
                for (int r = 0; r < this.despesasList.size(); r++) {
                    int progress = r + 1;
                    this.backup.updateProgressMessage(
                            progressDialog,
                            "Salvando as Despesas da página " + this.pageIndex + ": " + progress + " de " + total_items,
                            progress,
                            total_items,
                            this.handler);
                    // A failed save stops everything. queryFailed blocks paging and the finish
                    // step, the incomplete-backup dialog is posted, and the progress dialog is
                    // closed.
                    if (!this.localWriter.saveExpense((Despesas) this.despesasList.get(r), this.handler)) {
                        this.queryFailed = true;
                        this.handler.post(new DespesasIncompleteBackupRunnable(this));
                        if (this.progressDialog.isShowing()) {
                            this.progressDialog.dismiss();
                        }
                        break;
                    }
                }
                if (!this.queryFailed) {
                    // Cleared only on success, since the next listener appends here and saved
                    // items must not be written twice.
                    this.despesasList.clear();
                }
            }
            if (this.hasMorePages) {
                // Each iteration's DespesasQueryListener sets hasMorePages. With numberOfChildren
                // 50, a reply of 50 asks again, while a reply of 20 or 0 ends the loop once those
                // items are saved.
                while (this.hasMorePages) {
                    if (this.queryFailed) {
                        break;
                    }

                    // Shows pageIndex + 1, the page about to be requested, with zero progress.
                    this.backup.updateProgressMessage(
                            progressDialog,
                            "Obtendo a nova página de Despesas: Página " + (this.pageIndex + 1),
                            0, 0, this.handler);

                    // Must be reset before the query, or the true from the previous page would
                    // skip the wait. startAfter leaves out pageCursor itself, so no item is
                    // fetched twice.
                    this.queryDone = false;
                    // Next page starts at the last key received
                    this.backup.databaseReference.getRoot()
                            .child("Despesas")
                            .child(this.backup.user.getUid())
                            .orderByKey()
                            .startAfter(this.pageCursor)
                            .limitToFirst(this.backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new DespesasQueryListener(this));

                    while (!this.queryDone) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            // The interrupt is posted as a dialog, and polling goes on.
                            this.handler.post(new DespesasRetryWaitErrorRunnable(this, e));
                        }
                    }
                    if (!this.queryFailed) {
                        int total_items = this.despesasList.size();
                        for (int r = 0; r < this.despesasList.size(); r++) {
                            int progress = r + 1;
                            this.backup.updateProgressMessage(
                                    progressDialog,
                                    "Salvando as Despesas da página " + this.pageIndex + ": " + progress + " de " + total_items,
                                    progress,
                                    total_items,
                                    this.handler);
                            if (!this.localWriter.saveExpense((Despesas) this.despesasList.get(r), this.handler)) {
                                this.queryFailed = true;
                                this.handler.post(new DespesasRetryIncompleteRunnable(this));
                                if (this.progressDialog.isShowing()) {
                                    this.progressDialog.dismiss();
                                }
                                break;
                            }
                        }
                        // A failed save on a later page ends paging, whatever hasMorePages says.
                        if (this.queryFailed) {
                            break;
                        } else {
                            this.despesasList.clear();
                        }
                    }
                }
            }
            // The failure has already been reported by a dialog, so the method returns without
            // posting the finish runnable.
            if(this.queryFailed){
                return;
            }
            this.despesasList.clear();
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Posted only after all pages are saved; it calls backup.fetchExpenseCategories on the
            // handler's thread.
            this.handler.post(new DespesasFinishRunnable(this));
        } else {
            this.handler.post(new DespesasClearErrorRunnable(this));
        }
    }
}
