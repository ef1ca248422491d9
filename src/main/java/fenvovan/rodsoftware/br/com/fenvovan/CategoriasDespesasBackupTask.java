/*
 * Copies the Categoria_Desp records stored under backup.user's uid from the Firebase Realtime
 * Database into local storage through ExpenseCategoryDao. It does this one page at a time on a
 * worker thread. run clears the local table and requests the first page with
 * CategoriasDespesasQueryListener. It then polls queryDone every 300 ms and saves each item of
 * categoriasDespesasList. While hasMorePages holds, it requests later pages with
 * CategoriasDespesasRetryQueryListener, which appends to the same list and advances pageCursor.
 * Outcomes go back as Runnables posted to handler: an error dialog for each kind of failure, or
 * CategoriasDespesasFinishRunnable on success.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import app.backup.ExpenseCategoryDao;

import java.util.ArrayList;
import java.util.List;

class CategoriasDespesasBackupTask implements Runnable {

    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * The listeners write these on another thread, and run polls them, so both are volatile. Each
     * listener sets queryDone last. Once the poll sees true, the list, cursor and page fields
     * written before it are visible too.
     */
    volatile boolean queryDone, queryFailed;
    ExpenseCategoryDao localWriter;
    List categoriasDespesasList;
    /**
     * Key of the last child received, which startAfter uses for the next page. The first query has
     * no startAfter, so it does not read this field.
     */
    String pageCursor;
    long serverCount;
    /**
     * Starts true. A failed first query leaves it unchanged, so run still enters the paging block,
     * where the queryFailed check breaks out at once.
     */
    boolean hasMorePages;
    /**
     * Each listener increments it once per page received, so it is 1 while the first page is being
     * saved.
     */
    int pageIndex;

    CategoriasDespesasBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog progressDialog) {
        this.backup = backup;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.queryDone = false;
        this.queryFailed = false;
        this.localWriter = new ExpenseCategoryDao(backup);
        this.categoriasDespesasList = new ArrayList();
        this.pageCursor = "";
        this.serverCount = 0;
        this.hasMorePages = true;
        this.pageIndex = 0;
    }

    @Override
    public void run() {
        // A false return posts CategoriasDespesasClearErrorRunnable, and no query is made.
        if (this.localWriter.clearExpenseCategories(this.handler)) {

            // First page: up to numberOfChildren children in key order, with no start key.
            this.backup.databaseReference.getRoot()
                    .child("Categoria_Desp")
                    .child(this.backup.user.getUid())
                    .orderByKey()
                    .limitToFirst(this.backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new CategoriasDespesasQueryListener(this));

            // Waits until the listener has delivered the page
            while (this.queryDone == false) {
                try {
                    // An interrupt posts an error dialog but does not end the wait. Polling
                    // resumes until a listener sets queryDone.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    this.handler.post(new CategoriasDespesasWaitErrorRunnable(this, e));
                }
            }

            if (!queryFailed) {
                // Example: a page of 3 items shows 1 de 3, 2 de 3 and 3 de 3, since progress is r
                // + 1.
                int total_items = this.categoriasDespesasList.size();
                for (int r = 0; r < this.categoriasDespesasList.size(); r++) {
                    int progress = r + 1;
                    this.backup.updateProgressMessage(
                            progressDialog,
                            "Salvando as Categorias de Despesas da página " + this.pageIndex + ": " + progress + " de " + total_items,
                            progress,
                            total_items,
                            this.handler);
                    // A failed save sets queryFailed, which skips the paging loop and the finish
                    // step. It also posts the incomplete-backup dialog and closes the progress
                    // dialog.
                    if (!this.localWriter.saveExpenseCategory((CategoriasDespesas) this.categoriasDespesasList.get(r), this.handler)) {
                        this.queryFailed = true;
                        this.handler.post(new CategoriasDespesasIncompleteBackupRunnable(this));
                        if (this.progressDialog.isShowing()) {
                            this.progressDialog.dismiss();
                        }
                        break;
                    }
                }
                if (!this.queryFailed) {
                    // Emptied only on success. The next listener appends to this list, so items
                    // already saved would otherwise be written again.
                    this.categoriasDespesasList.clear();
                }
            }
            if (this.hasMorePages) {
                // Example with numberOfChildren 50 and 120 records: the first page of 50 keeps
                // hasMorePages true. The loop's first query gets 50 more, and its second gets 20,
                // which sets it false. With exactly 100 records, the second query returns 0, which
                // also ends the loop, with nothing saved.
                while (this.hasMorePages) {
                    if (this.queryFailed) {
                        break;
                    }

                    // pageIndex still counts the pages already fetched, so pageIndex + 1 names the
                    // page about to be requested.
                    this.backup.updateProgressMessage(
                            progressDialog,
                            "Obtendo a nova página de Categorias de Despesas: Página " + (this.pageIndex + 1),
                            0, 0, this.handler);

                    // Reset before the next query, or the true left by the previous page would
                    // skip the wait. startAfter excludes pageCursor itself, so the previous page's
                    // last item is not fetched again.
                    this.queryDone = false;
                    // Next page starts at the last key received
                    this.backup.databaseReference.getRoot()
                            .child("Categoria_Desp")
                            .child(this.backup.user.getUid())
                            .orderByKey()
                            .startAfter(this.pageCursor)
                            .limitToFirst(this.backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new CategoriasDespesasRetryQueryListener(this));

                    while (!this.queryDone) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            // As in the first wait, the interrupt is reported and polling
                            // continues.
                            this.handler.post(new CategoriasDespesasRetryWaitErrorRunnable(this, e));
                        }
                    }
                    if (!this.queryFailed) {
                        int total_items = this.categoriasDespesasList.size();
                        for (int r = 0; r < this.categoriasDespesasList.size(); r++) {
                            int progress = r + 1;
                            this.backup.updateProgressMessage(
                                    progressDialog,
                                    "Salvando as Categorias de Despesas da página " + this.pageIndex + ": " + progress + " de " + total_items,
                                    progress,
                                    total_items,
                                    this.handler);
                            if (!this.localWriter.saveExpenseCategory((CategoriasDespesas) this.categoriasDespesasList.get(r), this.handler)) {
                                this.queryFailed = true;
                                this.handler.post(new CategoriasDespesasRetryIncompleteRunnable(this));
                                if (this.progressDialog.isShowing()) {
                                    this.progressDialog.dismiss();
                                }
                                break;
                            }
                        }
                        // Leaves the paging loop after a failed save, even though hasMorePages may
                        // still be true.
                        if (this.queryFailed) {
                            break;
                        } else {
                            this.categoriasDespesasList.clear();
                        }
                    }
                }
            }
            // Every failure path has already shown or posted its own dialog, so no finish runnable
            // follows.
            if (this.queryFailed) {
                return;
            }
            this.categoriasDespesasList.clear();
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Reached only when every page was saved. The handler's thread then calls
            // backup.fetchProductCategories.
            this.handler.post(new CategoriasDespesasFinishRunnable(this));
        } else {
            this.handler.post(new CategoriasDespesasClearErrorRunnable(this));
        }
    }
}
