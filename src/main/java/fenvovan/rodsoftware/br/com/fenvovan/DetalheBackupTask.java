/*
 * Backs up the signed-in user's budget details from the Firebase "Det_Orc" node into local storage
 * through BudgetItemBackup, paging by backup.numberOfChildren top-level entries. Each entry groups
 * several details, and the listeners flatten all of them into items. run() clears stored details,
 * queries the first page, polls done, saves each item and clears the list. While the last page was
 * full, it requests the next page after lastKey. Failures set failed and stop paging; on success
 * it posts DetalheFinishTask, which moves on to expenses.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import app.backup.BudgetItemBackup;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;

import java.util.ArrayList;
import java.util.List;

class DetalheBackupTask implements Runnable {
    final Handler handler;
    BudgetItemBackup saver;
    final ProgressDialog dialog;
    final GerarArquivoBackup backup;
    /**
     * Volatile because the listener callbacks write these while run() polls them; listeners set
     * failed before done.
     */
    volatile boolean failed;
    volatile boolean done;
    int page;
    /**
     * Holds the details of every entry in the current page, so its size can exceed the page size;
     * it is cleared after each saved page.
     */
    List items;
    /**
     * Key of the last top-level entry received, used by startAfter for the next page.
     */
    String lastKey;
    boolean hasMore;
    long childCount;

    DetalheBackupTask(GerarArquivoBackup gerarArquivoBackup, Handler handler, ProgressDialog progressDialog) {
        this.backup = gerarArquivoBackup;
        this.handler = handler;
        this.dialog = progressDialog;
        this.done = false;
        this.failed = false;
        this.saver = new BudgetItemBackup(gerarArquivoBackup);
        this.items = new ArrayList();
        this.lastKey = "";
        this.childCount = 0;
        this.hasMore = true;
        this.page = 0;
    }

    @Override
    public void run() {
        // Stored details are cleared before the download; on failure no query is made and only the
        // clear error is posted.
        if (this.saver.clearBudgetItems(this.handler)) {
            // limitToFirst caps top-level entries, not details: 50 entries with three details each
            // yield 150 items.
            this.backup.databaseReference.getRoot().child("Det_Orc").child(this.backup.user.getUid()).orderByKey().limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new DetalheQueryListener(this));

            //Aguarda a resposta da consulta
            while (!this.done) {
                // Polls every 300 ms, so run() must not execute on the thread delivering listener
                // callbacks. An interrupt only posts a warning and the wait continues.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    this.handler.post(new DetalheWaitErrorTask(this, ex));
                }
            }

            if (!this.failed) {
                // total counts details, not entries, e.g. "7 de 150" on page 1.
                int total = this.items.size();
                int loopIndex = 0;

                while (loopIndex < this.items.size()) {
                    int newLoopIndex = loopIndex + 1;
                    this.backup.updateProgressMessage(this.dialog, "Salvando os Detalhes de Orçamento da página " + this.page + ": " + newLoopIndex + " de " + total, newLoopIndex, total, this.handler);
                    // One failed save ends the backup: failed is set, the incomplete warning is
                    // posted and the dialog is closed.
                    if (this.saver.saveBudgetItem((Detalhe_Orcamento) this.items.get(loopIndex), this.handler)) {
                        loopIndex = newLoopIndex;
                    } else {
                        this.failed = true;
                        this.handler.post(new DetalheIncompleteTask(this));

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

            // False when the first page returned fewer entries than backup.numberOfChildren.
            if (this.hasMore) {
                //Enquanto a última página veio completa, obtém a próxima página
                while (this.hasMore && !this.failed) {
                    this.backup.updateProgressMessage(this.dialog, "Obtendo a nova página de Detalhes de Orçamentos: Página " + (this.page + 1), 0, 0, this.handler);
                    // Reset before the query so the wait below does not end on the previous page's
                    // flag.
                    this.done = false;
                    // Continues with the first entry key after the previous page, so no entry is
                    // read twice.
                    this.backup.databaseReference.getRoot().child("Det_Orc").child(this.backup.user.getUid()).orderByKey().startAfter(this.lastKey).limitToFirst(this.backup.numberOfChildren).addListenerForSingleValueEvent(new DetalhePageListener(this));

                    while (!this.done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                            this.handler.post(new DetalhePageWaitErrorTask(this, ex));
                        }
                    }

                    if (!this.failed) {
                        int total = this.items.size();
                        int loopIndex = 0;
                        while (loopIndex < items.size()) {
                            int newLoopIndex = loopIndex + 1;
                            this.backup.updateProgressMessage(this.dialog, "Salvando os Detalhes de Orçamentos da página " + this.page + ": " + newLoopIndex + " de " + total, newLoopIndex, total, this.handler);
                            if (this.saver.saveBudgetItem((Detalhe_Orcamento) this.items.get(loopIndex), this.handler)) {
                                loopIndex = newLoopIndex;
                            } else {
                                this.failed = true;
                                this.handler.post(new DetalhePageIncompleteTask(this));
                                if (this.dialog.isShowing()) {
                                    this.dialog.dismiss();
                                }
                                break;
                            }
                        }

                        if (!this.failed) {
                            // Cleared only after a full save, so the next page's listener starts
                            // from an empty list.
                            this.items.clear();
                        }
                    }
                }
            }

            // Failure paths have already warned the user, so run() ends without the finish step.
            if (this.failed) {
                return;
            }

            this.items.clear();
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // Reached only when every page was saved; it starts the expenses stage on the
            // handler's thread.
            this.handler.post(new DetalheFinishTask(this));
        } else {
            this.handler.post(new DetalheClearErrorTask(this));
        }
    }
}
