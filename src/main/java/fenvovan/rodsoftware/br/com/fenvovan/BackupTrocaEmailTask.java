/*
 * Backs up the user's e-mail change history from the HistTrocEmail node: it clears the old backup
 * through EmailLoginHistoricoBackup, then queries the node page by page in key order and saves
 * each record. run() hands itself to the query listeners and relies on them to fill items and the
 * page fields and then set done, which it polls every 300 ms. Outcomes reach the screen only as
 * Runnables posted to handler. It blocks while waiting, so it must not run on the thread that
 * delivers Firebase callbacks.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoTrocaEmailLogin;

import app.backup.EmailLoginHistoricoBackup;

import java.util.ArrayList;
import java.util.List;

class BackupTrocaEmailTask implements Runnable {
    final Handler handler;
    final ProgressDialog dialog;
    final GerarArquivoBackup backup;

    BackupTrocaEmailTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        done = false;
        failed = false;
        saver = new EmailLoginHistoricoBackup(backup);
        items = new ArrayList<>();
        lastKey = "";
        total = 0;
        hasNextPage = true;
        pageNumber = 0;
    }

    /**
     * Volatile so the polling loop sees it set from the callback thread; run() resets it before
     * each later page.
     */
    volatile boolean done;
    /**
     * Once true, the paging loop stops and HistoricoTrocaDoneRunnable is never posted.
     */
    volatile boolean failed;

    EmailLoginHistoricoBackup saver;

    /**
     * Holds the current page's records; cleared after a fully saved page so each record is saved
     * once.
     */
    List items;
    /**
     * run() never sets lastKey, hasNextPage or pageNumber itself; it reads them after the wait, so
     * whatever completes the fetch must set them before done.
     */
    String lastKey;

    long total;
    boolean hasNextPage;
    int pageNumber;

    @Override
    public void run() {
        // Nothing is queried unless the old e-mail history is cleared; otherwise only
        // HistoricoTrocaClearErrorRunnable is posted.
        if (saver.clearEmailLogins(handler)) {
            backup.databaseReference.getRoot().child("HistTrocEmail").child(backup.user.getUid()).orderByKey().limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new HistoricoTrocaQueryListener(this));
            // Aguarda baixar a listagem
            while (!done) {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    // Posts an alert only; done stays false, so polling continues.
                    handler.post(new HistoricoTrocaSleepErrorRunnable(this, e));
                }
            }
            // Salva a primeira página dos Histórico de Troca de Email
            if (!failed) {
                // The local total shadows the long field and is this page's item count, fixed
                // before saving starts.
                for (int i = 0, total = items.size(); i < items.size(); i++) {
                    backup.updateProgressMessage(dialog, "Salvando os Históricos de Troca da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, handler);
                    // A failed save sets failed, so neither further pages nor the done runnable
                    // follow.
                    if (!saver.saveEmailLogin((HistoricoTrocaEmailLogin) items.get(i), handler)) {
                        failed = true;
                        handler.post(new HistoricoTrocaIncompleteRunnable(this));
                        if (dialog.isShowing()) dialog.dismiss();
                        break;
                    }
                }
                if (!failed) {
                    items.clear();
                }
            }
            // Agora carrega as demais páginas
            if (hasNextPage) {
                // Runs while hasNextPage stays true and no fetch or save has failed.
                while (hasNextPage && !failed) {
                    // Uses pageNumber + 1 since the page counter is advanced only after the page
                    // is received.
                    backup.updateProgressMessage(dialog, "Obtendo a nova página de Histórico de Troca: Página " + (this.pageNumber + 1), 0, 0, handler);
                    // Without this reset the wait below would return immediately on the previous
                    // page's true.
                    done = false;
                    // startAfter(lastKey) resumes right after the last key of the previous page,
                    // so no entry is read twice.
                    backup.databaseReference.getRoot().child("HistTrocEmail").child(backup.user.getUid()).orderByKey().startAfter(lastKey).limitToFirst(backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new HistoricoTrocaPageListener(this));
                    // Aguarda baixar a listagem
                    while (!done) {
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            handler.post(new HistoricoTrocaPageSleepErrorRunnable(this, e));
                        }
                    }
                    // Salva a página atual dos Históricos de Troca de Email
                    if (!failed) {
                        for (int i = 0, total = items.size(); i < items.size(); i++) {
                            backup.updateProgressMessage(dialog, "Salvando os Históricos de Troca da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, handler);
                            if (!saver.saveEmailLogin((HistoricoTrocaEmailLogin) items.get(i), handler)) {
                                failed = true;
                                handler.post(new HistoricoTrocaPageIncompleteRunnable(this));
                                if (dialog.isShowing()) dialog.dismiss();
                                break;
                            }
                        }
                        if (!failed) {
                            // Clearing keeps a saved page's records out of the next page's save
                            // loop.
                            items.clear();
                        }
                    }
                }
            }
            // Reached with failed false only when every page was read and saved; the dialog is
            // closed before the done runnable is posted.
            if (!failed) {
                items.clear();
                if (dialog.isShowing()) dialog.dismiss();
                handler.post(new HistoricoTrocaDoneRunnable(this));
            }
        } else {
            handler.post(new HistoricoTrocaClearErrorRunnable(this));
        }
    }
}
