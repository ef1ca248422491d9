/*
 * Copies the Produtos entries under the backup user's uid, page by page, into a ProdutoBackup
 * writer once that writer's clear step succeeds. run issues one key-ordered single-value query per
 * page, limited to numberOfChildren, then sleeps in 300 ms steps until ProductListCallback or
 * ProductNextPageCallback sets done after filling products, lastKey, childCount, hasMore and
 * pageNumber. Each page is saved and emptied before the next query, and every outcome is reported
 * by posting a Runnable to handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.backup.ProdutoBackup;

import java.util.ArrayList;
import java.util.List;

class ProductBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog progressDialog;

    /**
     * Volatile because the callbacks set these while run polls them from another thread; the
     * callbacks write failed before done.
     */
    volatile boolean done;
    volatile boolean failed;
    ProdutoBackup productWriter;
    List products;
    String lastKey;
    long childCount;
    boolean hasMore;
    int pageNumber;

    ProductBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog progressDialog) {
        this.backup = backup;
        this.handler = handler;
        this.progressDialog = progressDialog;
        done = false;
        failed = false;
        productWriter = new ProdutoBackup(backup);
        products = new ArrayList();
        lastKey = "";
        childCount = 0;
        hasMore = true;
        pageNumber = 0;
    }

    @Override
    public void run() {
        if (productWriter.clearProdutos(handler)) { // Limpar os produtos atuais.
            backup.databaseReference.getRoot().child("Produtos").child(backup.user.getUid()).orderByKey().limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new ProductListCallback(this));
            // Firebase delivers listener callbacks on the Android main thread, so run must execute
            // on another thread or done could never turn true.
            while (!done) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    handler.post(new ProductWaitInterruptedAlert(this, e));
                }
            }

            if (!failed) {
                int count = products.size();
                // i is raised before use, so progress shows 1-based positions: with 3 products it
                // reports 1 de 3 to 3 de 3 while inserting indices 0 to 2.
                for (int i = 0; i < products.size(); ) {
                    i++;
                    backup.updateProgressMessage(progressDialog, "Salvando os produtos da página " + pageNumber + ": " + i + " de " + count, i, count, handler);
                    if (productWriter.insertProduto((Produtos) products.get(i - 1), handler)) {
                    } else {
                        failed = true;
                        handler.post(new ProductBackupIncompleteAlert(this));
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        break;
                    }
                }

                if (!failed)
                    products.clear();
            }

            // A full first page leaves hasMore true. With numberOfChildren 50 and 100 products,
            // pages 1 and 2 hold 50 each and page 3 returns empty, which sets hasMore false and
            // ends this loop.
            if (hasMore) {
                while (hasMore && !failed) {
                    // pageNumber still counts pages already received, so with 1 received this
                    // reads Página 2; the callback then raises it to 2, so the save messages below
                    // match.
                    backup.updateProgressMessage(progressDialog, "Obtendo a nova página de produtos: Página " + (pageNumber + 1), 0, 0, handler);
                    // Reset before the query so that the callback's true for this page is not
                    // lost.
                    done = false;

                    backup.databaseReference.getRoot().child("Produtos").child(backup.user.getUid()).orderByKey().startAfter(lastKey).limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new ProductNextPageCallback(this));

                    while (!done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            handler.post(new ProductNextPageWaitInterruptedAlert(this, e));
                        }
                    }

                    if (!failed) {
                        int count = products.size();
                        for (int i = 0; i < products.size(); ) {
                            i++;
                            backup.updateProgressMessage(progressDialog, "Salvando os produtos da página " + pageNumber + ": " + i + " de " + count, i, count, handler);
                            if (productWriter.insertProduto((Produtos) products.get(i - 1), handler)) {

                            } else {
                                failed = true;
                                handler.post(new ProductNextPageIncompleteAlert(this));
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                break;
                            }
                        }
                        if (!failed)
                            products.clear();
                    }
                }
            }

            if (failed)
                return;

            products.clear();

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            handler.post(new ProductBackupFinishedTask(this));
        } else {
            handler.post(new ProductClearErrorAlert(this));
        }
    }
}
