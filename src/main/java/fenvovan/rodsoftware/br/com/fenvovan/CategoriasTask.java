/*
 * Backs up the current user's product categories from the Firebase node Categorias/<uid> into
 * local storage, one page of backup.numberOfChildren keys at a time. run() first clears the local
 * table, starts a single-value query with this task as the listener's target, and sleeps in 300 ms
 * steps until done is true. It then saves the buffered items with progress updates and repeats
 * with startAfter(pageKey) while hasMorePages holds and nothing has failed. Every dialog and error
 * report from run() is posted through handler, and a full success posts CategoriasFinishRunnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import app.backup.ProductCategoryDao;

import java.util.ArrayList;
import java.util.List;

class CategoriasTask implements Runnable {
    final GerarArquivoBackup backup;
    final ProgressDialog dialog;
    final Handler handler;

    /**
     * Both flags are volatile, so a value set on another thread is seen by the polling loops in
     * run().
     */
    volatile boolean done;
    volatile boolean failed;

    ProductCategoryDao storage;
    List<Categorias> items;
    /**
     * The first query has no startAfter, so this starting value is never sent to the database.
     */
    String pageKey;
    long remoteCount;
    /**
     * Starts true, so the paging loop runs unless the first page's result clears this flag.
     */
    boolean hasMorePages;
    /**
     * run() only reads this value, for progress text, and never changes it.
     */
    int pageNumber;

    CategoriasTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        done = false;
        failed = false;
        storage = new ProductCategoryDao(backup);
        items = new ArrayList<>();
        pageKey = "";
        remoteCount = 0L;
        hasMorePages = true;
        pageNumber = 0;
    }

    @Override
    public void run() {
        // The old local rows are cleared first. If clearing fails, nothing is queried and only
        // CategoriasClearErrorRunnable is posted.
        if (storage.clearProductCategories(handler)) {
            // The first page takes keys in ascending order, at most backup.numberOfChildren of
            // them.
            backup.databaseReference.getRoot().child("Categorias").child(backup.user.getUid())
                    .orderByKey().limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new CategoriasProdutosQueryListener(this));
            // The loop busy-waits in 300 ms sleeps. An interrupt posts a warning, but the loop
            // keeps waiting until done is true.
            while (!done) {
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    handler.post(new CategoriasProdutosWaitErrorRunnable(this, e));
                }
            }

                /*
                ===================================
                Backup!
                ===================================
                */

            if (!failed) {
                int currentProgress;
                // productCount is fixed before saving starts. For example, with 50 buffered items
                // on page 1, the third save shows "página 1: 3 de 50" with progress 3 of 50.
                int productCount = items.size();

                for (currentProgress = 0; currentProgress < items.size(); currentProgress++) {
                    int n = (currentProgress + 1);
                    backup.updateProgressMessage(dialog, "Salvando as Categorias de Produtos da página " + pageNumber + ": " + n + " de " + productCount, n, productCount, handler);
                    // A failed save marks the task failed, warns, closes the dialog and stops. The
                    // remaining items stay buffered, and the !failed guard skips the paging loop.
                    if (!storage.saveProductCategory(items.get(currentProgress), handler)) {
                        failed = true;
                        handler.post(new CategoriasProdutosIncompleteBackupRunnable(this));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }
                }

                if (!failed) {
                    // The buffer is cleared only on success, so the next page's items start again
                    // at index 0.
                    items.clear();
                }
            }

                /*
                ===================================
                Repête a rotina até que todos os dados sejam salvos
                ===================================
                */

            if (hasMorePages) {
                // The loop runs once per extra page and ends when hasMorePages turns false or
                // failed turns true.
                while (hasMorePages && !failed) {
                        /*
                        Inicia a chamada para continuar a lista e depois repete o mesmo esquema acima para fazer o download
                         */
                    backup.updateProgressMessage(dialog, "Obtendo a nova página de Categoria de Produtos: Página " + (pageNumber + 1), 0, 0, handler);
                    // done must be reset before the query starts, or the wait loop below would
                    // exit at once on the previous page's true.
                    done = false;
                    // startAfter(pageKey) requests only keys strictly after pageKey, so pages do
                    // not overlap while pageKey holds the previous page's last key.
                    backup.databaseReference.getRoot().child("Categorias").child(backup.user.getUid())
                            .orderByKey().startAfter(pageKey).limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new CategoriasProdutosRetryQueryListener(this));
                    while (!done) {
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            handler.post(new CategoriasAwaitErrorRunnable(this, e));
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
                            backup.updateProgressMessage(dialog, "Salvando as Categorias de Produtos da página " + pageNumber + ": " + n + " de " + productCount, n, productCount, handler);
                            if (!storage.saveProductCategory(items.get(currentProgress), handler)) {
                                failed = true;
                                handler.post(new CategoriasIncompleteRunnable(this));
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

            // A failed run ends here without posting CategoriasFinishRunnable, so the backup chain
            // stops at categories.
            if (failed) {
                return;
            }

            items.clear();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // This is reached only when every page has been fetched and saved without failure.
            handler.post(new CategoriasFinishRunnable(this));
        } else {
            handler.post(new CategoriasClearErrorRunnable(this));
        }
    }

}
