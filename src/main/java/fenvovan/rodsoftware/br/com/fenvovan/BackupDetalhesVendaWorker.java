/*
 * Backs up the signed-in user's Det_Venda node page by page. It clears the old backup through
 * SaleItemBackup, queries the first page by key, blocks until a listener sets done, and saves each
 * collected Detalhe_Venda. It then repeats with startAfter(lastKey) while hasMore is true. The
 * listeners fill items, lastKey, hasMore and page before setting done, and run reads them only
 * afterwards. Results reach the UI as Runnables posted on handler, and the chain moves on to
 * fetchPayments only when no step failed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import app.backup.SaleItemBackup;

import java.util.ArrayList;
import java.util.List;

final class BackupDetalhesVendaWorker implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog dialog;
    volatile boolean done;
    volatile boolean failed;
    SaleItemBackup saleItemBackup;
    /**
     * Holds one page of Detalhe_Venda records. The listeners flatten each key's children into it,
     * so a page of numberOfChildren keys can yield more records than that. It is cleared once a
     * page is fully saved.
     */
    List items;
    String lastKey;
    long childCount;
    boolean hasMore;
    /**
     * The listener increments this on each page it receives, so the progress text of the first
     * page already reads 1.
     */
    int page;

    BackupDetalhesVendaWorker(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;
        done = false;
        failed = false;
        saleItemBackup = new SaleItemBackup(backup);
        items = new ArrayList();
        lastKey = "";
        childCount = 0L;
        hasMore = true;
        page = 0;
    }

    @Override
    public void run() {
        // If clearing the old backup fails, no query is made and only DetalhesVendaFailNotice is
        // posted.
        if (saleItemBackup.clearSaleItems(handler)) {
            backup.databaseReference
                    .getRoot()
                    .child("Det_Venda")
                    .child(backup.user.getUid())
                    .orderByKey()
                    .limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new DetalhesVendaQueryListener(this));

            // Wait until the listener has delivered the first page
            while (!done) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    // An interrupt only posts a warning; the loop keeps polling until done is set.
                    handler.post(
                            new DetalhesVendaWaitErrorNotice(this, ex));
                }
            }

            if (!failed) {
                int total = items.size();
                for (int i = 0; i < items.size(); i++) {
                    Detalhe_Venda temp = (Detalhe_Venda) items.get(i);
                    // Example: a page of 3 records shows 1 de 3, 2 de 3 and 3 de 3 as each save
                    // begins.
                    backup.updateProgressMessage(
                            dialog,
                            "Salvando os detalhes da venda da página " + page + ": " + (i + 1) + " de " + total,
                            i + 1, total, handler);
                    // The first failed save stops this page and sets failed, so the paging loop
                    // never starts and the success handoff is skipped.
                    if (!saleItemBackup.saveSaleItem(temp, handler)) {
                        failed = true;
                        handler.post(
                                new DetalhesVendaIncompleteNotice(this));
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
                while (hasMore && !failed) {
                    backup.updateProgressMessage(
                            dialog,
                            "Obtendo a nova página de Detalhes da Venda: Página " + (page + 1),
                            0, 0, handler);
                    // Reset before the query is attached; otherwise the wait would pass at once on
                    // the flag left by the previous page.
                    done = false;
                    // Example with numberOfChildren 50: page one returned 50 keys, so hasMore
                    // stayed true and this query begins after the 50th key. A reply of 12 keys
                    // sets hasMore to false, and the loop ends after those are saved.
                    backup.databaseReference
                            .getRoot()
                            .child("Det_Venda")
                            .child(backup.user.getUid())
                            .orderByKey()
                            .startAfter(lastKey)
                            .limitToFirst(backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new DetalhesVendaPageListener(this));
                    while (!done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ex) {
                            handler.post(
                                    new DetalhesVendaPageWaitErrorNotice(this, ex));
                        }

                    }

                    if (!failed) {
                        int total = items.size();
                        for (int i = 0; i < items.size(); i++) {
                            Detalhe_Venda temp = (Detalhe_Venda) items.get(i);
                            backup.updateProgressMessage(
                                    dialog,
                                    "Salvando os Detalhes da Venda da página " + page + ": " + (i + 1) + " de " + total,
                                    i + 1, total, handler);
                            if (!saleItemBackup.saveSaleItem(temp, handler)) {
                                failed = true;
                                handler.post(
                                        new DetalhesVendaPageIncompleteNotice(this));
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

            if (!failed) {
                items.clear();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                handler.post(new DetalhesVendaDoneRunnable(this));
            }
        } else {
            handler.post(new DetalhesVendaFailNotice(this));
        }
    }
}
