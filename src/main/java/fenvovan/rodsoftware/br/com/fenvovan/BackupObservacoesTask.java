/*
 * A Runnable that saves the current user's Obs records through ObservacaoBackup, page by page, in
 * the same way as the employee task. run clears the old local list, queries the first
 * backup.numberOfChildren children by key with ObservacoesListener, and polls every 300 ms until
 * finished is set. It then saves each item in items with a progress message. It keeps querying
 * with startAfter(nextKey) through ObservacoesPageListener while hasMore is true and failed is
 * false. Results and errors are reported by runnables posted to handler, ending with
 * ObservacoesDoneTask when nothing failed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import app.backup.ObservacaoBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread para gerenciar salvar localmente os dados buscados na nuvem da lista de {@link Observacoes}.
 *
 */
class BackupObservacoesTask implements Runnable {

    final Handler handler;
    final ProgressDialog dialog;
    ObservacaoBackup helper;
    final GerarArquivoBackup backup;

    /**
     * run never sets finished to true itself, so each wait ends only when a holder of this task
     * sets it. failed is read after each wait to skip saving.
     */
    volatile boolean finished, failed;
    volatile List<Observacoes> items;
    /**
     * Cursor for startAfter. It starts empty and must hold the last key read before a later page
     * is requested.
     */
    volatile String nextKey;
    volatile long total;
    /**
     * Starts true and drives the page loop: another page is requested while it stays true and
     * failed stays false.
     */
    volatile boolean hasMore;
    /**
     * Used only in progress text: the saving message shows it as is, and the fetching message
     * shows page + 1.
     */
    volatile int page;

    /**
     * Construtor responsável por preparar a thread.
     */
    BackupObservacoesTask(GerarArquivoBackup backup, final Handler handler, final ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;

        finished = false;
        failed = false;

        helper = new ObservacaoBackup(backup);

        items = new ArrayList<>();
        nextKey = "";
        total = 0L;
        hasMore = true;
        page = 0;
    }

    @Override
    public void run() {
        // Clearing comes first. If it fails, nothing is queried, and the posted alert handles the
        // dialog.
        if (!helper.clearObservacoes(handler)) {
            handler.post(new ObservacoesClearErrorAlert(this));
            return;
        }

        backup.databaseReference.getRoot()
                .child("Obs").child(backup.user.getUid()).orderByKey()
                .limitToFirst(backup.numberOfChildren)
                .addListenerForSingleValueEvent(new ObservacoesListener(this));

        // Aguarda o retorno da consulta
        while (!finished) {
            try {
                // Polls every 300 ms for the query result.
                Thread.sleep(300);
            } catch (InterruptedException ex) {
                // An interruption only posts a warning, and the loop keeps waiting until finished
                // is set.
                handler.post(new ObservacoesWaitErrorAlert(this, ex));
            }
        }

        if (!failed) {
            int size = items.size();

            for (int i = 0; i < items.size(); ++i) {
                int ii = i + 1;
                backup.updateProgressMessage(dialog, "Salvando as Observações da página " + page + ": " + ii + " de " + size, ii, size, handler);

                // A failed save sets failed and breaks out, which also ends the page loop and
                // skips ObservacoesDoneTask.
                if (!helper.saveObservacao(items.get(i), handler)) {
                    failed = true;
                    handler.post(new ObservacoesIncompleteAlert(this));

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    break;
                }
            }

            if (!failed) {
                // Cleared so the next page starts from an empty list. Entries left here would be
                // saved a second time.
                items.clear();
            }
        }

        if (hasMore) {
            while (hasMore && !failed) {
                // The fetching message names the next page, hence page + 1.
                backup.updateProgressMessage(dialog, "Obtendo a nova página de Observações: Página " + (page + 1), 0, 0, handler);

                // Reset before sending the query, or the wait below would end at once on the
                // previous result's flag.
                finished = false;

                // Starts after the last key of the previous page, so with pages of 20 the second
                // query begins at the 21st child by key order.
                backup.databaseReference.getRoot()
                        .child("Obs").child(backup.user.getUid()).orderByKey()
                        .startAfter(nextKey)
                        .limitToFirst(backup.numberOfChildren)
                        .addListenerForSingleValueEvent(new ObservacoesPageListener(this));

                // Aguarda o retorno da consulta
                while (!finished) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ex) {
                        handler.post(new ObservacoesPageWaitErrorAlert(this, ex));
                    }
                }

                if (!failed) {
                    int size = items.size();

                    for (int i = 0; i < items.size(); ++i) {
                        int ii = i + 1;
                        backup.updateProgressMessage(dialog, "Salvando as Observações da página " + page + ": " + ii + " de " + size, ii, size, handler);

                        if (!helper.saveObservacao(items.get(i), handler)) {
                            failed = true;
                            handler.post(new ObservacoesPageIncompleteAlert(this));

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

        // The failure was already reported, so the dialog and done step are skipped.
        if (failed) {
            return;
        }

        items.clear();

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Posted only after every page was saved without failure.
        handler.post(new ObservacoesDoneTask(this));
    }
}
