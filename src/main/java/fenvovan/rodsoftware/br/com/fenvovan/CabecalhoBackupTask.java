/*
 * Backs up the signed-in user's budget headers from the Firebase "Cab_Orc" node into local storage
 * through OrcamentoBackup, one page of up to backup.numberOfChildren entries at a time. run()
 * first clears the stored headers, then issues a key-ordered query. Its listener fills items,
 * lastKey, page and hasMore, then sets done, and run() polls done before saving the page. While
 * the last page was full, run() requests the next page after lastKey and repeats the same save
 * step. Any failure sets failed, which stops paging and skips CabecalhoFinishTask, the task that
 * moves the backup on to budget details.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import app.backup.OrcamentoBackup;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;

import java.util.ArrayList;
import java.util.List;

class CabecalhoBackupTask implements Runnable {
    final Handler handler;
    OrcamentoBackup saver;
    final ProgressDialog dialog;
    final GerarArquivoBackup backup;
    /**
     * Written by the listener callbacks and read by the polling loops in run(), hence volatile;
     * listeners set failed before done, so a finished wait already carries the failure.
     */
    volatile boolean failed;
    volatile boolean done;
    int page;
    /**
     * Decoded headers of the current page only; it is cleared after each page is saved so the next
     * listener call does not append to headers already stored.
     */
    List items;
    /**
     * Key of the last entry received; the next page query starts right after it.
     */
    String lastKey;
    /**
     * Stays true while pages come back full; the listeners set it false once a page has fewer
     * entries than the page size.
     */
    boolean hasMore;
    long childCount;

    CabecalhoBackupTask(GerarArquivoBackup gerarArquivoBackup, Handler handler, ProgressDialog progressDialog) {
        this.backup = gerarArquivoBackup;
        this.handler = handler;
        this.dialog = progressDialog;
        this.done = false;
        this.failed = false;
        this.saver = new OrcamentoBackup(gerarArquivoBackup);
        this.items = new ArrayList();
        this.lastKey = "";
        this.childCount = 0;
        this.hasMore = true;
        this.page = 0;
    }

    @Override
    public void run() {
        // Stored headers are cleared before anything is downloaded; if clearing fails, no query is
        // made and only the clear error is posted.
        if (this.saver.clearOrcamentos(this.handler)) {
            this.backup.databaseReference.getRoot().child("Cab_Orc").child(this.backup.user.getUid()).orderByKey().limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new CabecalhoQueryListener(this));

            //Aguarda a resposta da consulta
            while (!this.done) {
                // Polls every 300 ms, so run() must execute on a thread other than the one
                // delivering the listener callbacks, or done never becomes true. An interrupt only
                // posts a warning and the wait goes on.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    this.handler.post(new CabecalhoWaitErrorTask(this, ex));
                }
            }

            if (!this.failed) {
                // Taken once for the progress text, e.g. the third of 50 items on page 1 shows "3
                // de 50".
                int total = this.items.size();
                int loopIndex = 0;

                while (loopIndex < this.items.size()) {
                    int newLoopIndex = loopIndex + 1;
                    this.backup.updateProgressMessage(this.dialog, "Salvando os Cabeçalhos de Orçamentos da página " + this.page + ": " + newLoopIndex + " de " + total, newLoopIndex, total, this.handler);
                    // One failed insert ends the page: failed is set, the incomplete warning is
                    // posted, the dialog is closed and no further page is requested.
                    if (this.saver.insertOrcamento((Cabecalho_Orcamento) this.items.get(loopIndex), this.handler)) {
                        loopIndex = newLoopIndex;
                    } else {
                        this.failed = true;
                        this.handler.post(new CabecalhoIncompleteTask(this));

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

            // Reflects the first page: false when it had fewer entries than
            // backup.numberOfChildren.
            if (this.hasMore) {
                //Enquanto a última página veio completa, obtém a próxima página
                while (this.hasMore && !this.failed) {
                    // page already counts the pages received, so page + 1 names the one being
                    // requested.
                    this.backup.updateProgressMessage(this.dialog, "Obtendo a nova página de Cabeçalhos de Orçamentos: Página " + (this.page + 1), 0, 0, this.handler);
                    // Must be reset before the query is issued; otherwise the wait below would end
                    // at once on the previous page's flag.
                    this.done = false;
                    // startAfter(lastKey) continues with the first key after the previous page, so
                    // no entry is read twice.
                    this.backup.databaseReference.getRoot().child("Cab_Orc").child(this.backup.user.getUid()).orderByKey().startAfter(this.lastKey).limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new CabecalhoPageListener(this));

                    while (!this.done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                            this.handler.post(new CabecalhoPageWaitErrorTask(this, ex));
                        }
                    }

                    if (!this.failed) {
                        int total = this.items.size();
                        int loopIndex = 0;

                        while (loopIndex < this.items.size()) {
                            int newLoopIndex = loopIndex + 1;
                            this.backup.updateProgressMessage(this.dialog, "Salvando os Cabeçalhos de Orçamentos da página " + this.page + ": " + newLoopIndex + " de " + total, newLoopIndex, total, this.handler);
                            if (this.saver.insertOrcamento((Cabecalho_Orcamento) this.items.get(loopIndex), this.handler)) {
                                loopIndex = newLoopIndex;
                            } else {
                                this.failed = true;
                                this.handler.post(new CabecalhoPageIncompleteTask(this));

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
            }

            // Every failure path has already shown or posted its warning, so run() just ends
            // without the finish step.
            if (this.failed) {
                return;
            }

            this.items.clear();
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // Reached only after every page was saved; the next stage then runs on the handler's
            // thread.
            this.handler.post(new CabecalhoFinishTask(this));
        } else {
            this.handler.post(new CabecalhoClearErrorTask(this));
        }
    }
}
