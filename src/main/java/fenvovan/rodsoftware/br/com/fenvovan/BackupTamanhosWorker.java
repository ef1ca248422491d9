/*
 * Copies the signed-in user's Tamanhos node into the local backup in pages of
 * backup.numberOfChildren keys. Between each query and its reply it blocks the running thread,
 * polling done every 300 ms. Query listeners hand data back through the shared fields items,
 * lastKey, hasMore and page, and run reads them only after done turns true. Every warning and the
 * final handoff are posted to handler as anonymous Runnables. Each path ends either by posting
 * backup.fetchRegions or by posting a warning.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import app.backup.TamanhoBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs up Tamanhos in pages. It clears the old backup list, reads each page through SizeListener
 * or SizePageListener and inserts every item. Only if nothing failed does it post
 * backup.fetchRegions() to the handler.
 */
final class BackupTamanhosWorker implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * run only ever clears this, before each later page query, so each wait ends only when the
     * listener attached to that query sets it. It is volatile so that write is visible to the
     * polling loop.
     */
    volatile boolean done;
    /**
     * Once set, no more items are inserted, the paging loop ends and the final handoff to
     * fetchRegions is skipped.
     */
    volatile boolean failed;
    TamanhoBackup tamanhoBackup;
    volatile List items;
    /**
     * The key after which the next page starts. Its empty starting value is never passed to a
     * query, because the first query has no startAfter.
     */
    volatile String lastKey;
    long childCount;
    /**
     * Starts true, so the paging loop is entered unless the first listener changes it.
     */
    boolean hasMore;
    /**
     * Used only in progress text; the fetch message shows page + 1 as the page about to arrive.
     */
    int page;

    BackupTamanhosWorker(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        done = false;
        failed = false;
        tamanhoBackup = new TamanhoBackup(backup);
        items = new ArrayList();
        lastKey = "";
        childCount = 0L;
        hasMore = true;
        page = 0;
    }

    @Override
    public void run() {
        // A false result skips every query and goes straight to the else branch, which closes the
        // dialog and reports that the old list could not be cleared.
        if (tamanhoBackup.clearTamanhos(handler)) {
            backup.databaseReference
                    .getRoot()
                    .child("Tamanhos")
                    .child(backup.user.getUid())
                    .orderByKey()
                    .limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new SizeListener(this));

            // Wait until the listener has delivered the first page
            while (!done) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    // An interrupt doesn't end the wait: a warning is posted and polling goes on
                    // until done is set.
                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    backup.showWarningDialog(
                                            "Erro ao Aguardar",
                                            "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + ex.getMessage(),
                                            "Ok!");
                                }
                            });
                }
            }

            if (!failed) {
                int total = items.size();
                // items.size() is re-read on every pass while total is fixed, so the shown total
                // stays the count at the start of the page.
                for (int i = 0; i < items.size(); i++) {
                    Tamanhos temp = (Tamanhos) items.get(i);
                    // Example: with 40 items on page 1, the message runs from 1 de 40 to 40 de 40,
                    // one update per insert.
                    backup.updateProgressMessage(
                            dialog,
                            "Salvando os tamanhos da página " + page + ": " + (i + 1) + " de " + total,
                            i + 1, total, handler);
                    // A false insert marks the run failed; run does not remove the items already
                    // inserted.
                    if (!tamanhoBackup.insertTamanho(temp, handler)) {
                        failed = true;
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        backup.showWarningDialog(
                                                "Backup incompleto!",
                                                "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                                                "Ok!");
                                    }
                                });
                        // The progress dialog is closed right away from this thread, while the
                        // warning appears later, when the handler runs the posted task.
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

            // Keep fetching pages, starting at the last key read, while full pages come back
            if (hasMore) {
                // Checked before each query, so once failed is true no further page is requested.
                while (hasMore && !failed) {
                    // A progress and max of 0 show the fetch state rather than a count.
                    backup.updateProgressMessage(
                            dialog,
                            "Obtendo a nova página de tamanhos: Página " + (page + 1),
                            0, 0, handler);
                    // Must come before the query. If it were left true from the last page, the
                    // wait below would return at once and the cleared items list would be read as
                    // if it were the new page.
                    done = false;
                    // startAfter(lastKey) skips the key already read, and limitToFirst caps the
                    // reply at numberOfChildren keys.
                    backup.databaseReference
                            .getRoot()
                            .child("Tamanhos")
                            .child(backup.user.getUid())
                            .orderByKey()
                            .startAfter(lastKey)
                            .limitToFirst(backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new SizePageListener(this));
                    while (!done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                            handler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            backup.showWarningDialog(
                                                    "Erro ao Aguardar",
                                                    "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + ex.getMessage(),
                                                    "Ok!");
                                        }
                                    });
                        }

                    }

                    if (!failed) {
                        int total = items.size();
                        for (int i = 0; i < items.size(); i++) {
                            Tamanhos temp = (Tamanhos) items.get(i);
                            backup.updateProgressMessage(
                                    dialog,
                                    "Salvando os tamanhos da página " + page + ": " + (i + 1) + " de " + total,
                                    i + 1, total, handler);
                            if (!tamanhoBackup.insertTamanho(temp, handler)) {
                                failed = true;
                                handler.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                backup.showWarningDialog(
                                                        "Backup incompleto!",
                                                        "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                                                        "Ok!");
                                            }
                                        });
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

            // This is reached on success and on failure, but the dialog is dismissed and
            // fetchRegions posted only when every page was saved.
            if (!failed) {
                items.clear();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Hands control to the next backup step on the handler's thread; run returns right
                // after posting.
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                backup.fetchRegions();
                            }
                        });
            }
        } else {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            backup.showWarningDialog(
                                    "Erro!",
                                    "Ocorreu um erro ao tentar limpar a lista antiga dos tamanhos.",
                                    "Ok!");
                        }
                    });
        }
    }
}
