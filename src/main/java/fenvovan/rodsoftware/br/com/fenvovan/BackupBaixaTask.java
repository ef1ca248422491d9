/*
 * Backs up the user's Historico_Baixa records: it clears the old backup through
 * BaixaHistoricoBackup, then reads the Firebase node page by page in key order and saves each
 * record. For each page a listener fills items, lastKey, total, hasNextPage and pageNumber, then
 * sets done, while run() polls done and works on what was filled. Results and errors reach the
 * screen only as Runnables posted to handler, and full success posts FinishBaixaBackup. run()
 * blocks in a sleep loop, so it needs a thread other than the one delivering Firebase callbacks.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import app.backup.BaixaHistoricoBackup;

import java.util.ArrayList;
import java.util.List;

class BackupBaixaTask implements Runnable {
    final Handler handler;
    final ProgressDialog dialog;
    final GerarArquivoBackup backup;

    BackupBaixaTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        done = false;
        failed = false;
        saver = new BaixaHistoricoBackup(backup);
        items = new ArrayList<>();
        lastKey = "";
        total = 0;
        hasNextPage = true;
        pageNumber = 0;
    }

    /**
     * Set true by the listener after it has filled the page fields; volatile so the polling loop
     * sees a write made on another thread.
     */
    volatile boolean done;
    /**
     * Set by a cancelled query or a failed save; once true no further page is fetched and
     * FinishBaixaBackup is not posted.
     */
    volatile boolean failed;
    BaixaHistoricoBackup saver;
    /**
     * Records of the current page, flattened from every group, so its size can differ from the
     * group count kept in total.
     */
    List items;
    /**
     * Key of the last group read; the next query starts after it.
     */
    String lastKey;
    long total;
    boolean hasNextPage;
    /**
     * Incremented by the listener as each page arrives, so it counts pages already read.
     */
    int pageNumber;

    @Override
    public void run() {
        // The old backup must be cleared first; if that fails nothing is fetched and only
        // BaixaClearErrorAlert is posted.
        if (saver.clearBaixas(handler)) {
            backup.databaseReference.getRoot().child("Historico_Baixa").child(backup.user.getUid()).orderByKey().limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new BaixaFirstPageListener(this));
            // Aguarda baixar a listagem
            while (!done) {
                try {
                    // An interruption only posts an alert; done is still false, so the wait goes
                    // on.
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    handler.post(new BaixaInterruptedAlert(this, e));
                }
            }
            // Salva a primeira página dos Histórico de Baixas
            if (!failed) {
                // The local total shadows the long field and holds this page's record count, not
                // the listener's group count.
                for (int i = 0, total = items.size(); i < items.size(); i++) {
                    backup.updateProgressMessage(dialog, "Salvando os Históricos de Baixas da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, handler);
                    // The first failed save abandons the page: failed stops the paging loop and
                    // skips the final finish.
                    if (!saver.saveBaixa((Historico_Baixa) items.get(i), handler)) {
                        failed = true;
                        handler.post(new BaixaIncompleteBackupAlert(this));
                        if (dialog.isShowing()) dialog.dismiss();
                        break;
                    }
                }
                if (!failed) {
                    // The listener appends to items, so clearing here keeps the next page from
                    // saving these records again.
                    items.clear();
                }
            }
            // Agora carrega as demais páginas
            if (hasNextPage) {
                while (hasNextPage && !failed) {
                    // Shows pageNumber + 1 because the listener increments pageNumber only once
                    // the page arrives.
                    backup.updateProgressMessage(dialog, "Obtendo a nova página de Históricos de Baixas: Página " + (this.pageNumber + 1), 0, 0, handler);
                    // Reset before the query, otherwise the wait below would end at once on the
                    // previous page's true.
                    done = false;
                    // With numberOfChildren 50, a page of 50 groups keeps hasNextPage true; a
                    // later page of 20 sets it false and the loop ends after saving it.
                    backup.databaseReference.getRoot().child("Historico_Baixa").child(backup.user.getUid()).orderByKey().startAfter(lastKey).limitToFirst(backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new BaixaNextPageListener(this));
                    // Aguarda baixar a listagem
                    while (!done) {
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            handler.post(new BaixaInterruptedPageAlert(this, e));
                        }
                    }
                    // Salva a página atual dos Históricos de Baixas
                    if (!failed) {
                        for (int i = 0, total = items.size(); i < items.size(); i++) {
                            backup.updateProgressMessage(dialog, "Salvando os Históricos de Baixas da página " + this.pageNumber + ": " + (i + 1) + " de " + total, i + 1, total, handler);
                            if (!saver.saveBaixa((Historico_Baixa) items.get(i), handler)) {
                                failed = true;
                                handler.post(new BaixaIncompletePageAlert(this));
                                if (dialog.isShowing()) dialog.dismiss();
                                break;
                            }
                        }
                        if (!failed) {
                            items.clear();
                        }
                    }
                }
            }
            // Reached with failed still false only when every page was read and saved.
            if (!failed) {
                items.clear();
                if (dialog.isShowing()) dialog.dismiss();
                handler.post(new FinishBaixaBackup(this));
            }
        } else {
            handler.post(new BaixaClearErrorAlert(this));
        }
    }
}
