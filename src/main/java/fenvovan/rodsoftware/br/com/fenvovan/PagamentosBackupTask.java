/*
 * Backs up the payment entries stored under the user's uid in the remote database into a local
 * store through PagamentoBackup, one page of numberOfChildren entries at a time. run() clears the
 * old local copy, queries the first page ordered by key, sleeps until done is set, saves each
 * entry in items, then repeats with startAfter(lastKey) while hasMore is true. Any failure posts a
 * notice through handler and stops further pages. Only a fully successful run dismisses the dialog
 * and posts PagamentosDoneRunnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import app.backup.PagamentoBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * run() sleeps while it waits for query callbacks, so it has to run on a thread other than the one
 * delivering those callbacks, or done would never be set.
 */
class PagamentosBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog dialog;

    /**
     * Written from outside run() while run() polls them, so volatile makes each write visible to
     * the waiting loop.
     */
    volatile boolean done, failed;
    PagamentoBackup writer;
    List<Pagamentos> items;
    /**
     * Passed to startAfter so each later query begins after the entries already fetched.
     */
    String lastKey;
    long lastTimestamp;
    boolean hasMore;
    int pageNumber;

    PagamentosBackupTask(GerarArquivoBackup parent, Handler parentHandler,
                         ProgressDialog parentDialog) {
        backup = parent;
        handler = parentHandler;
        dialog = parentDialog;

        done = false;
        failed = false;
        writer = new PagamentoBackup(parent);
        items = new ArrayList<>();
        lastKey = "";
        lastTimestamp = 0L;
        hasMore = true;
        pageNumber = 0;
    }

    @Override
    public void run() {
        if (writer.clearPagamentos(handler)) {
            backup.database.getReference().child("Pagamentos")
                    .child(backup.user.getUid()).orderByKey()
                    .limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new PagamentosQueryListener(this));

            // Wait until the listener has delivered the first page
            while (!done) {
                try {
                    // Polls every 300 ms; nothing inside the loop changes done, so only another
                    // thread can end the wait.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // The interruption is only reported; the loop keeps waiting.
                    handler.post(new PagamentosWaitErrorNotice(this, e));
                }
            }

            if (!failed) {
                // total is fixed per page for the progress text, e.g. a 50-entry page shows 1 de
                // 50 up to 50 de 50.
                int i = 0, total = items.size();
                while (i < items.size()) {
                    backup.updateProgressMessage(dialog, "Salvando os Pagamentos da página "
                            + pageNumber + ": " + (i+1) + " de " + total, (i+1), total,
                            handler);
                    if (writer.savePagamento(items.get(i), handler)) {
                        i++;
                    } else {
                        // Setting failed skips the paging loop and the final done step.
                        failed = true;
                        handler.post(new PagamentosIncompleteNotice(this));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }
                }

                if (!failed) {
                    // Emptied so the next page starts from an empty list and entries already saved
                    // are not written again.
                    items.clear();
                }
            }

            if (hasMore) {
                while (hasMore && !failed) {
                    // pageNumber counts pages already received, so the page being requested is
                    // pageNumber+1.
                    backup.updateProgressMessage(dialog, "Obtendo a nova página de Pagamentos: Página "
                            + (pageNumber+1), 0, 0, handler);
                    // Reset before the query so the wait below blocks for this page instead of
                    // passing on the previous page's flag.
                    done = false;
                    backup.database.getReference().child("Pagamentos")
                            .child(backup.user.getUid()).orderByKey()
                            .startAfter(lastKey)
                            .limitToFirst(backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new PagamentosPageListener(this));

                    // Wait until the listener has delivered the next page
                    while (!done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            handler.post(new PagamentosPageWaitErrorNotice(this, e));
                        }
                    }

                    if (!failed) {
                        int i = 0, total = items.size();
                        while (i < items.size()) {
                            backup.updateProgressMessage(dialog, "Salvando os Pagamentos da página "
                                    + pageNumber + ": " + (i+1) + " de " + total, (i+1), total,
                                    handler);
                            if (writer.savePagamento(items.get(i), handler)) {
                                i++;
                            } else {
                                failed = true;
                                handler.post(new PagamentosPageIncompleteNotice(this));
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                break;
                            }
                        }

                        if (!failed) {
                            items.clear();
                        }
                    }
                }
            }

            if (!failed) {
                items.clear();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                handler.post(new PagamentosDoneRunnable(this));
            }
        } else {
            // Reached when clearPagamentos returns false; nothing is fetched and no done step
            // follows.
            handler.post(new PagamentosFailNotice(this));
        }
    }
}
