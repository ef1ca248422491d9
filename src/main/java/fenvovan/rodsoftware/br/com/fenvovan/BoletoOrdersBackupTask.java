/*
 * Backs up the user's Contratar entries page by page. First it clears old boletos through
 * BoletoBackup. It then queries Firebase under Contratar/uid, ordered by key, in pages of
 * backup.numberOfChildren, and inserts each Contratar_Plano. After each query, run blocks its own
 * thread and polls fetchDone every 300 ms. Meanwhile BoletoOrdersFetchListener or
 * BoletoOrdersPageListener fills items, lastKey, lastValue, hasMore and pageNumber, then sets
 * fetchDone. Errors and the final hand-off are posted to the handler as small Runnables, and
 * BoletoOrdersFinishRunnable is posted only when every page was saved.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_Plano;

import app.backup.BoletoBackup;

import java.util.ArrayList;
import java.util.List;

class BoletoOrdersBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Volatile because a listener writes it on the callback thread while run polls it here; run
     * sets it false before each page query.
     */
    volatile boolean fetchDone;
    /**
     * Set by a listener's onCancelled or by a failed insert; once true, no further page is fetched
     * and the finish runnable is not posted.
     */
    volatile boolean failed;
    BoletoBackup writer;
    List items;
    /**
     * Key of the last child of the latest page; the next query starts after it.
     */
    String lastKey;
    long lastValue;
    /**
     * Starts true; a listener sets it false once a page comes back shorter than numberOfChildren.
     */
    boolean hasMore;
    int pageNumber;

    BoletoOrdersBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        this.fetchDone = false;
        this.failed = false;
        this.writer = new BoletoBackup(backup);
        this.items = new ArrayList();
        this.lastKey = "";
        this.lastValue = 0L;
        this.hasMore = true;
        this.pageNumber = 0;
    }

    public void run() {
        // Nothing is fetched unless clearBoletos returns true; otherwise only the clear error is
        // posted.
        if(this.writer.clearBoletos(this.handler)) {
            this.backup.databaseReference.getRoot().child("Contratar").child(this.backup.user.getUid()).orderByKey().limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new BoletoOrdersFetchListener(this));

            // run must not execute on the thread that delivers the query callback, or this wait
            // never ends. An interrupt only posts a warning, and the loop keeps waiting.
            while(!this.fetchDone) {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    this.handler.post(new BoletoOrdersWaitErrorNotifier(this, e));
                }
            }

            if(!this.failed) {
                // Page size captured before saving; for example, 50 items produce messages 1 de 50
                // through 50 de 50.
                int i = this.items.size();

                for(int j = 0; j < this.items.size(); ++j) {
                    this.backup.updateProgressMessage(this.dialog, "Salvando os Pedidos de Boletos da página " + this.pageNumber + ": " + (j + 1) + " de " + i, j + 1, i, this.handler);
                    // The first failed insert stops the page: failed is set, the warning is posted
                    // and the dialog is closed, and later items stay unsaved in items.
                    if(!this.writer.insertBoleto((Contratar_Plano)this.items.get(j), this.handler)) {
                        this.failed = true;
                        this.handler.post(new BoletoOrdersIncompleteNotifier(this));
                        if(this.dialog.isShowing()) {
                            this.dialog.dismiss();
                        }
                        break;
                    }
                }

                if(!this.failed) {
                    this.items.clear();
                }
            }

            // Example with numberOfChildren 50 and 120 children: the first page holds 50 (page 1),
            // the next 50 (page 2), then 20 (hasMore false, page 3). With exactly 100 children,
            // the third query returns none, which ends paging with nothing saved.
            if(this.hasMore) {
                while(this.hasMore && !this.failed) {
                    this.backup.updateProgressMessage(this.dialog, "Obtendo a nova página de Pedidos de Boletos: Página " + (this.pageNumber + 1), 0, 0, this.handler);
                    // Reset before querying so the wait below blocks until the page listener
                    // reports.
                    this.fetchDone = false;
                    // startAfter(lastKey) with orderByKey skips every key already saved, so pages
                    // do not overlap.
                    this.backup.databaseReference.getRoot().child("Contratar").child(this.backup.user.getUid()).orderByKey().startAfter(this.lastKey).limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new BoletoOrdersPageListener(this));

                    while(!this.fetchDone) {
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            this.handler.post(new BoletoOrdersPageWaitErrorNotifier(this, e));
                        }
                    }

                    if(!this.failed) {
                        int i = this.items.size();

                        for(int j = 0; j < this.items.size(); ++j) {
                            this.backup.updateProgressMessage(this.dialog, "Salvando os Pedidos de Boletos da página " + this.pageNumber + ": " + (j + 1) + " de " + i, j + 1, i, this.handler);
                            if(!this.writer.insertBoleto((Contratar_Plano)this.items.get(j), this.handler)) {
                                this.failed = true;
                                this.handler.post(new BoletoOrdersPageIncompleteNotifier(this));
                                if(this.dialog.isShowing()) {
                                    this.dialog.dismiss();
                                }
                                break;
                            }
                        }

                        if(!this.failed) {
                            this.items.clear();
                        }
                    }
                }
            }

            // failed is still false only if no fetch or insert failed; otherwise the finish is
            // skipped.
            if(!this.failed) {
                this.items.clear();
                if(this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

                this.handler.post(new BoletoOrdersFinishRunnable(this));
            }
        } else {
            this.handler.post(new BoletoOrdersClearErrorNotifier(this));
        }
    }

}
