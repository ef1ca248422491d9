/*
 * Backs up the regions stored under the user's uid into a local store through RegiaoBackup, one
 * page of numberOfChildren entries at a time. run() clears the old local regions, queries the
 * first page ordered by key, sleeps until RegioesQueryListener sets done, inserts each entry of
 * items, then repeats with RegioesPageListener and startAfter(lastKey) while hasMore is true. The
 * listeners fill items, lastKey, lastTimestamp, hasMore and pageNumber and set failed or done on
 * this object. A failed insert or query stops paging. Only a fully successful run dismisses the
 * dialog and posts RegioesDoneRunnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import app.backup.RegiaoBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * run() sleeps while waiting for the listeners, so it has to run on a thread other than the one
 * delivering their callbacks, or done would never become true.
 */
class RegioesBackupTask implements Runnable {
    final GerarArquivoBackup backup;
    final Handler handler;
    final ProgressDialog dialog;

    /**
     * The listeners set these from their callbacks while run() polls them, so volatile makes their
     * writes visible to the loop.
     */
    volatile boolean done, failed;
    RegiaoBackup writer;
    List<Regioes> items;
    /**
     * Set by the listeners to the last child's key of the latest page and passed to startAfter, so
     * the next page begins after it.
     */
    String lastKey;
    /**
     * Set by the listeners to the child count of the latest page.
     */
    long lastTimestamp;
    boolean hasMore;
    int pageNumber;

    RegioesBackupTask(GerarArquivoBackup parent, Handler parentHandler,
                         ProgressDialog parentDialog) {
        backup = parent;
        handler = parentHandler;
        dialog = parentDialog;

        done = false;
        failed = false;
        writer = new RegiaoBackup(parent);
        items = new ArrayList<>();
        lastKey = "";
        lastTimestamp = 0L;
        hasMore = true;
        pageNumber = 0;
    }

    @Override
    public void run() {
        if (writer.clearRegioes(handler)) {
            backup.database.getReference().child("Regiao")
                    .child(backup.user.getUid()).orderByKey()
                    .limitToFirst(backup.numberOfChildren)
                    .addListenerForSingleValueEvent(new RegioesQueryListener(this));

            // Wait until the listener has delivered the first page
            while (!done) {
                // Polls every 300 ms; nothing inside the loop changes done, so only a listener
                // callback ends the wait.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    handler.post(new RegioesWaitErrorNotice(this, e));
                }
            }

            if (!failed) {
                int i = 0, total = items.size();
                while (i < items.size()) {
                    backup.updateProgressMessage(dialog, "Salvando as Regiões da página "
                            + pageNumber + ": " + (i+1) + " de " + total, (i+1), total,
                            handler);
                    if (writer.insertRegiao(items.get(i), handler)) {
                        i++;
                    } else {
                        failed = true;
                        handler.post(new RegioesIncompleteNotice(this));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    }
                }

                if (!failed) {
                    // The listeners append to items, so without this the next page would insert
                    // these regions again.
                    items.clear();
                }
            }

            if (hasMore) {
                // With numberOfChildren 50 and 120 regions, pages of 50, 50 and 20 arrive; the
                // 20-entry page sets hasMore false and ends the loop. A failed insert or query
                // ends it too.
                while (hasMore && !failed) {
                    backup.updateProgressMessage(dialog, "Obtendo a nova página de regiões: Página "
                            + (pageNumber+1), 0, 0, handler);
                    // Reset before the query so the wait below blocks for this page instead of
                    // passing at once on the previous page's flag.
                    done = false;
                    backup.database.getReference().child("Regiao")
                            .child(backup.user.getUid()).orderByKey()
                            .startAfter(lastKey)
                            .limitToFirst(backup.numberOfChildren)
                            .addListenerForSingleValueEvent(new RegioesPageListener(this));

                    // Wait until the listener has delivered the next page
                    while (!done) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            handler.post(new RegioesPageWaitErrorNotice(this, e));
                        }
                    }

                    if (!failed) {
                        int i = 0, total = items.size();
                        while (i < items.size()) {
                            backup.updateProgressMessage(dialog, "Salvando as Regiões da página "
                                    + pageNumber + ": " + (i+1) + " de " + total, (i+1), total,
                                    handler);
                            if (writer.insertRegiao(items.get(i), handler)) {
                                i++;
                            } else {
                                failed = true;
                                handler.post(new RegioesPageIncompleteNotice(this));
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

                handler.post(new RegioesDoneRunnable(this));
            }
        } else {
            // Reached when clearRegioes returns false; nothing is fetched and no done step
            // follows.
            handler.post(new RegioesFailNotice(this));
        }
    }
}
