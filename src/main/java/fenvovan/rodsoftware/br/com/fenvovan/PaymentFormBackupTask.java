/*
 * Copies the payment forms stored under "FormaPgto" and backup.user's uid into writer, one page of
 * numberOfChildren records at a time. run() clears the old records first. For each page it sends a
 * key-ordered query, sleeps until loaded is set, then saves the items one by one, posting progress
 * and warnings through handler. The query listeners and run() share items, nextPageKey, hasMore,
 * pageNumber, loaded and failed. Once failed is set, no further page is saved and
 * FormasFinishRunnable is not posted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import app.backup.PaymentMethodBackup;

import java.util.ArrayList;
import java.util.List;

final class PaymentFormBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Nothing in run() sets this to true, so the query listener must set it while run() polls;
     * volatile makes that write visible to the polling thread.
     */
    volatile boolean loaded;
    /**
     * Checked after each wait and at each page loop step; once true the page loop breaks and the
     * finish step is skipped.
     */
    volatile boolean failed;
    PaymentMethodBackup writer;
    List items;
    /**
     * Passed to startAfter, which skips records up to and including this key, so each page query
     * resumes after the previous page.
     */
    String nextPageKey;
    long count;
    /**
     * Starts true; the page loop ends only when this turns false or failed is set.
     */
    boolean hasMore;
    int pageNumber;

    PaymentFormBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        this.loaded = false;
        this.failed = false;
        this.writer = new PaymentMethodBackup(backup);
        this.items = new ArrayList();
        this.nextPageKey = "";
        this.count = 0L;
        this.hasMore = true;
        this.pageNumber = 0;
    }

    @Override
    public void run() {
        // If clearing fails, nothing is fetched and only FormasClearErrorRunnable is posted.
        if (this.writer.clearPaymentMethods(this.handler)) {
            // First page: the first numberOfChildren children in key order, so with 50 per page
            // and 120 records it reads records 1 to 50.
            this.backup.databaseReference.getRoot()
                    .child("FormaPgto")
                    .child(this.backup.user.getUid())
                    .orderByKey()
                    .limitToFirst(this.backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new FormasQueryListener(this));
            // Wait until the listener reports the first page
            while (!this.loaded) {
                try {
                    // run() blocks here, so it must run on a thread other than the one that
                    // delivers the listener callback, or loaded could never turn true.
                    Thread.sleep(300L);
                } catch (InterruptedException ex) {
                    // An interrupt only posts a warning through handler; the loop keeps polling
                    // until loaded is set.
                    this.handler.post(new FormasWaitErrorRunnable(this, ex));
                }
            }
            if (!this.failed) {
                // total is taken before saving, so for a page of 50 the first item shows "1 de 50"
                // with progress 1 of 50.
                int total = this.items.size();
                for (int i = 0; i < this.items.size(); i++) {
                    this.backup.updateProgressMessage(this.dialog, "Salvando as formas de pagamento da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, this.handler);
                    // A failed save sets failed, posts the incomplete warning and dismisses the
                    // dialog; the rest of the page stays unsaved.
                    if (!this.writer.savePaymentMethod((FormaPagamento) this.items.get(i), this.handler)) {
                        this.failed = true;
                        this.handler.post(new FormasIncompleteRunnable(this));
                        if (this.dialog.isShowing()) {
                            this.dialog.dismiss();
                        }
                        break;
                    }
                }
                if (!this.failed) {
                    // Emptied only on success so the next page's records are not saved together
                    // with this page's.
                    this.items.clear();
                }
            }
            // Fetch the following pages, starting from the last key read
            while (this.hasMore) {
                if (this.failed) {
                    break;
                }
                this.backup.updateProgressMessage(this.dialog, "Obtendo a nova página de formas de pagamento: Página " + (this.pageNumber + 1), 0, 0, this.handler);
                // The first wait left this true, so it is reset before the query or the wait below
                // would end at once.
                this.loaded = false;
                // With 50 per page and 120 records, the first pass reads records 51 to 100 and the
                // next reads 101 to 120.
                this.backup.databaseReference.getRoot()
                        .child("FormaPgto")
                        .child(this.backup.user.getUid())
                        .orderByKey()
                        .startAfter(this.nextPageKey)
                        .limitToFirst(this.backup.numberOfChildren)
                        .addListenerForSingleValueEvent(new FormasPageQueryListener(this));
                while (!this.loaded) {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException ex) {
                        this.handler.post(new FormasPageWaitErrorRunnable(this, ex));
                    }
                }
                if (!this.failed) {
                    int total = this.items.size();
                    for (int i = 0; i < this.items.size(); i++) {
                        this.backup.updateProgressMessage(this.dialog, "Salvando as formas de pagamento da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, this.handler);
                        if (!this.writer.savePaymentMethod((FormaPagamento) this.items.get(i), this.handler)) {
                            this.failed = true;
                            this.handler.post(new FormasPageIncompleteRunnable(this));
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
            // Only a run with no failure dismisses the dialog and posts FormasFinishRunnable.
            if (!this.failed) {
                this.items.clear();
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                this.handler.post(new FormasFinishRunnable(this));
                return;
            }
            // A save failure here has already posted its warning and dismissed the dialog, so this
            // path returns quietly.
            return;
        }
        this.handler.post(new FormasClearErrorRunnable(this));
    }
}
