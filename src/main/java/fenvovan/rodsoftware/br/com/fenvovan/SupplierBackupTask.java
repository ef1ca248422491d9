/*
 * Copies the Fornecedores entries under the backup user's uid into a SupplierBackup writer, page
 * by page, after the writer's clearSuppliers step succeeds. run sends one key-ordered single-value
 * query per page, limited to numberOfChildren and starting after lastKey from the second page on,
 * hands this task to the listener, then sleeps in 300 ms steps until done is true and saves the
 * collected suppliers one by one. Each outcome is posted to handler as a Runnable: a clear error,
 * an incomplete page, an interrupted wait, or FornecedoresFinishRunnable once all pages are saved.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import app.backup.SupplierBackup;

import java.util.ArrayList;
import java.util.List;

class SupplierBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog progressDialog;

    /**
     * Volatile because run polls done and failed in its sleep loops while they may be set from
     * another thread.
     */
    volatile boolean done;
    volatile boolean failed;
    SupplierBackup supplierWriter;
    /**
     * Holds the current page's suppliers; emptied after each fully saved page.
     */
    List suppliers;
    String lastKey;
    long childCount;
    boolean hasMore;
    int pageNumber;

    SupplierBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog progressDialog) {
        this.backup = backup;
        this.handler = handler;
        this.progressDialog = progressDialog;
        done = false;
        failed = false;
        supplierWriter = new SupplierBackup(backup);
        suppliers = new ArrayList();
        lastKey = "";
        childCount = 0;
        hasMore = true;
        pageNumber = 0;
    }

    @Override
    public void run() {
        if (supplierWriter.clearSuppliers(handler)) { // Limpar os Fornecedores atuais.
            backup.databaseReference.getRoot().child("Fornecedores").child(backup.user.getUid()).orderByKey().limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new FornecedoresFirstPageListener(this));

            // An InterruptedException posts a warning and polling goes on; only done being set
            // ends the wait.
            while (!done) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    handler.post(new FornecedoresAwaitErrorRunnable(this, e));
                }
            }

            if (!failed) {
                int s = suppliers.size();
                // i advances only after a successful save, so n is the 1-based position shown: 2
                // suppliers show 1 de 2 and then 2 de 2.
                for (int i = 0; i < suppliers.size(); ) {
                    int n = i + 1;
                    backup.updateProgressMessage(progressDialog, "Salvando os fornecedores da página " + pageNumber + ": " + n + " de " + s, n, s, handler);
                    if (supplierWriter.saveSupplier((Fornecedores) suppliers.get(i), handler)) {
                        i = n;
                    } else {
                        // On the first failed save, failed stops further pages and the finish
                        // step; the unsaved suppliers stay in the list.
                        failed = true;
                        handler.post(new FornecedoresIncompleteRunnable(this));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    }
                }
                if (!failed)
                    suppliers.clear();
            }

            if (hasMore) {
                // Each pass re-arms done, queries the keys after lastKey, waits and saves; paging
                // stops once hasMore is false or a save fails.
                while (hasMore && !failed) {
                    // Shows pageNumber + 1 because pageNumber still counts the pages already
                    // received.
                    backup.updateProgressMessage(progressDialog, "Obtendo a nova página de fornecedores: Página " + (pageNumber + 1), 0, 0, handler);
                    done = false;

                    backup.databaseReference.getRoot().child("Fornecedores").child(backup.user.getUid()).orderByKey().startAfter(lastKey).limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new FornecedoresNextPageListener(this));
                    while (!done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            handler.post(new FornecedoresNextPageAwaitErrorRunnable(this, e));
                        }
                    }
                    if (!failed) {
                        int s = suppliers.size();
                        for (int i = 0; i < suppliers.size(); ) {
                            int n = i + 1;
                            backup.updateProgressMessage(progressDialog, "Salvando os fornecedores da página " + pageNumber + ": " + n + " de " + s, n, s, handler);
                            if (supplierWriter.saveSupplier((Fornecedores) suppliers.get(i), handler)) {
                                i = n;
                            } else {
                                failed = true;
                                handler.post(new FornecedoresNextPageIncompleteRunnable(this));
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                break;
                            }
                        }
                        if (!failed)
                            suppliers.clear();
                    }
                }
            }

            // A failed save has already posted its alert and dismissed the dialog, so run just
            // stops.
            if (failed)
                return;

            suppliers.clear();

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            handler.post(new FornecedoresFinishRunnable(this));
        } else {
            handler.post(new FornecedoresClearErrorRunnable(this));
        }
    }
}
