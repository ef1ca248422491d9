/*
 * Backs up the user's accounts payable from the Firebase node ContasPagar/<uid> into local storage
 * in pages of backup.numberOfChildren keys. run() clears the local table, queries the first page
 * with ContasPagarFirstPageListener, and sleeps in 300 ms steps until that listener sets done
 * after filling items, pageKey, hasMorePages and pageNumber. It then saves the buffered items one
 * by one, clears them, and repeats with ContasPagarNextPageListener and startAfter(pageKey) while
 * pages remain and nothing has failed. Dialog and error work from run() goes through handler, and
 * success posts ContasPagarFinishRunnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import app.backup.PayableAccountDao;

import java.util.ArrayList;
import java.util.List;

class ContasPagarTask implements Runnable {
    final GerarArquivoBackup backup;
    final ProgressDialog dialog;
    final Handler handler;

    /**
     * done is volatile so that a listener's write is seen by the sleeping loops in run().
     */
    volatile boolean done;
    boolean failed;

    PayableAccountDao storage;
    List<ContasPagar> items;
    /**
     * Holds the last key the listener read, and the next-page query starts strictly after it. It
     * is read only after a page arrives, so this starting value never reaches a query.
     */
    String pageKey;
    long remoteCount;
    /**
     * Starts true. Each listener sets it true on a full page and false on a short one, for example
     * 20 of 50.
     */
    boolean hasMorePages;
    /**
     * The listener raises it once per page of at most numberOfChildren children, so during saving
     * it names the page just fetched.
     */
    int pageNumber;

    ContasPagarTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        done = false;
        failed = false;
        storage = new PayableAccountDao(backup);
        items = new ArrayList<>();
        pageKey = "";
        remoteCount = 0L;
        hasMorePages = true;
        pageNumber = 0;
    }

    @Override
    public void run() {
        // If clearing the old rows fails, no query is made and only ContasPagarClearErrorRunnable
        // is posted.
        if (storage.clearPayableAccounts(handler)) {
            backup.databaseReference.getRoot().child("ContasPagar").child(backup.user.getUid())
                    .orderByKey().limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new ContasPagarFirstPageListener(this));
            // The loop waits until the listener sets done. An interrupt posts a warning, but
            // waiting continues.
            while (!done) {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    handler.post(new ContasPagarAwaitErrorRunnable(this, e));
                }
            }

                /*
                ===================================
                Backup!
                ===================================
                */

            if (!failed) {
                int currentProgress;
                // For example, with 50 accounts on page 1, the third save shows "página 1: 3 de
                // 50".
                int productCount = items.size();

                for (currentProgress = 0; currentProgress < items.size(); currentProgress++) {
                    int n = (currentProgress + 1);
                    backup.updateProgressMessage(dialog, "Salvando as contas a pagar da página " + pageNumber + ": " + n + " de " + productCount, n, productCount, handler);
                    // A failed save sets failed, warns and closes the dialog. The leftover items
                    // stay buffered, and the paging loop is skipped.
                    if (!storage.savePayableAccount(items.get(currentProgress), handler)) {
                        failed = true;
                        handler.post(new ContasPagarIncompleteRunnable(this));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }
                }

                if (!failed) {
                    // Clearing the buffer keeps the next page's indices and counts starting from
                    // zero.
                    items.clear();
                }
            }

                /*
                ===================================
                Repête a rotina até que todos os dados sejam salvos
                ===================================
                */

            if (hasMorePages) {
                // Example with numberOfChildren 50 and 120 accounts: page 1 holds 50, this loop
                // fetches 50 as page 2, then 20 as page 3, which clears hasMorePages. With exactly
                // 100 accounts, a third query returns 0 children, saves nothing and ends the loop.
                while (hasMorePages && !failed) {
                        /*
                        Inicia a chamada para continuar a lista e depois repete o mesmo esquema acima para fazer o download
                         */
                    backup.updateProgressMessage(dialog, "Obtendo a nova página de Contas a Pagar: Página " + (pageNumber + 1), 0, 0, handler);
                    // done is reset before the query, or the wait below would exit at once on the
                    // previous page's true.
                    done = false;
                    backup.databaseReference.getRoot().child("ContasPagar").child(backup.user.getUid())
                            .orderByKey().startAfter(pageKey).limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new ContasPagarNextPageListener(this));
                    while (!done) {
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            handler.post(new ContasPagarNextPageAwaitErrorRunnable(this, e));
                        }
                    }

                    /*
                    ===================================
                    Backup!
                    ===================================
                    */
                    if (!failed) {
                        int currentProgress;
                        int productCount = items.size();

                        for (currentProgress = 0; currentProgress < items.size(); currentProgress++) {
                            int n = (currentProgress + 1);
                            backup.updateProgressMessage(dialog, "Salvando as contas a pagar da página " + pageNumber + ": " + n + " de " + productCount, n, productCount, handler);
                            if (!storage.savePayableAccount(items.get(currentProgress), handler)) {
                                failed = true;
                                handler.post(new ContasPagarNextPageIncompleteRunnable(this));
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

            // Listener cancellations and save failures both end here without posting the finish
            // step, so suppliers are not fetched.
            if (failed) {
                return;
            }

            items.clear();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Posted only after every page is saved, this hands the chain on to
            // ContasPagarFinishRunnable.
            handler.post(new ContasPagarFinishRunnable(this));
        } else {
            handler.post(new ContasPagarClearErrorRunnable(this));
        }
    }

}
