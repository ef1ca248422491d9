/*
 * Each page query under "Cab_Venda" and the user's uid is followed by a poll that sleeps 300 ms at
 * a time until loaded is true. The items are then inserted one by one, with progress updates sent
 * through handler. SaleHeaderPageListener keeps nextPageKey on the last key it read, so startAfter
 * resumes there, and it clears hasMore on a short page. Any failure stops further pages. Only a
 * run with no failure posts SaleHeaderFinishRunnable, which calls fetchSaleDetails.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import app.backup.VendaBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs up sale headers from "Cab_Venda" page by page: clears old records through writer, then
 * reads and inserts each page. GerarArquivoBackupSaleHeaderListener and SaleHeaderPageListener fill the shared
 * fields and set loaded.
 */
final class SaleHeaderBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Written by the listeners and polled by run(); volatile makes the write visible to the
     * polling thread. It must be false before each query.
     */
    volatile boolean loaded;
    /**
     * Set by SaleHeaderPageListener.onCancelled or by a failed insert here; once true no further
     * page is read.
     */
    volatile boolean failed;
    VendaBackup writer;
    /**
     * Filled by the listeners and emptied after each page is inserted, so it holds one page at a
     * time.
     */
    List items;
    /**
     * Last key read by SaleHeaderPageListener; startAfter excludes it, so consecutive pages never
     * overlap.
     */
    String nextPageKey;
    long count;
    /**
     * Cleared by SaleHeaderPageListener when a page has fewer than numberOfChildren records; the
     * page loop ends only then or on failure.
     */
    boolean hasMore;
    /**
     * Incremented by SaleHeaderPageListener once per page and used only in progress labels.
     */
    int pageNumber;

    SaleHeaderBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        this.loaded = false;
        this.failed = false;
        this.writer = new VendaBackup(backup);
        this.items = new ArrayList();
        this.nextPageKey = "";
        this.count = 0L;
        this.hasMore = true;
        this.pageNumber = 0;
    }

    @Override
    public void run() {
        // If clearVendas fails, nothing is read and only SaleHeaderClearErrorRunnable is posted,
        // which dismisses the dialog.
        if (this.writer.clearVendas(this.handler)) {
            this.backup.databaseReference.getRoot()
                    .child("Cab_Venda")
                    .child(this.backup.user.getUid())
                    .orderByKey()
                    .limitToFirst(this.backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new GerarArquivoBackupSaleHeaderListener(this));
            // Wait until the listener reports the first page
            while (!this.loaded) {
                try {
                    // run() blocks here, so it must not run on the thread that delivers the
                    // listener callback, or loaded could never turn true.
                    Thread.sleep(300L);
                } catch (InterruptedException ex) {
                    // An interrupt posts SaleHeaderWaitErrorRunnable and polling goes on until
                    // loaded is set.
                    this.handler.post(new SaleHeaderWaitErrorRunnable(this, ex));
                }
            }
            if (!this.failed) {
                // total is fixed before inserting, so for a page of 50 the first header shows "1
                // de 50" with progress 1 of 50.
                int total = this.items.size();
                for (int i = 0; i < this.items.size(); i++) {
                    this.backup.updateProgressMessage(this.dialog, "Salvando os cabeçalhos da venda da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, this.handler);
                    // A failed insert sets failed, posts the incomplete warning and dismisses the
                    // dialog; the rest of the page is not inserted.
                    if (!this.writer.insertVenda((Cabecalho_Venda) this.items.get(i), this.handler)) {
                        this.failed = true;
                        this.handler.post(new SaleHeaderIncompleteRunnable(this));
                        if (this.dialog.isShowing()) {
                            this.dialog.dismiss();
                        }
                        break;
                    }
                }
                if (!this.failed) {
                    // Emptied only on success, since the next listener call appends to this same
                    // list.
                    this.items.clear();
                }
            }
            // Fetch the following pages, starting from the last key read
            while (this.hasMore) {
                if (this.failed) {
                    break;
                }
                this.backup.updateProgressMessage(this.dialog, "Obtendo a nova página de cabeçalho das vendas: Página " + (this.pageNumber + 1), 0, 0, this.handler);
                // The previous wait left this true, so it is reset before the query or the wait
                // below would end at once.
                this.loaded = false;
                // With 50 per page and 120 records, nextPageKey is the 50th key, so this reads
                // records 51 to 100 and the next pass reads 101 to 120.
                this.backup.databaseReference.getRoot()
                        .child("Cab_Venda")
                        .child(this.backup.user.getUid())
                        .orderByKey()
                        .startAfter(this.nextPageKey)
                        .limitToFirst(this.backup.numberOfChildren)
                        .addListenerForSingleValueEvent(new SaleHeaderPageListener(this));
                while (!this.loaded) {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException ex) {
                        this.handler.post(new SaleHeaderPageWaitErrorRunnable(this, ex));
                    }
                }
                // If onCancelled fired, failed was set before loaded, so it is already true here;
                // the insert pass is skipped and the loop breaks.
                if (!this.failed) {
                    int total = this.items.size();
                    for (int i = 0; i < this.items.size(); i++) {
                        this.backup.updateProgressMessage(this.dialog, "Salvando os Cabeçalhos da Venda da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, this.handler);
                        if (!this.writer.insertVenda((Cabecalho_Venda) this.items.get(i), this.handler)) {
                            this.failed = true;
                            this.handler.post(new SaleHeaderPageIncompleteRunnable(this));
                            if (this.dialog.isShowing()) {
                                this.dialog.dismiss();
                            }
                            break;
                        }
                    }
                    if (!this.failed) {
                        this.items.clear();
                    }
                }
            }
            // Only a run with no failure dismisses the dialog and posts SaleHeaderFinishRunnable.
            if (!this.failed) {
                this.items.clear();
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                this.handler.post(new SaleHeaderFinishRunnable(this));
                return;
            }
            return;
        }
        this.handler.post(new SaleHeaderClearErrorRunnable(this));
    }
}
