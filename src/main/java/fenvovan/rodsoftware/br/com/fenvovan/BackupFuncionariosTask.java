/*
 * A Runnable that copies the current user's Funcionarios records from Firebase Realtime Database
 * into EmployeeBackup, one page of backup.numberOfChildren records at a time. run clears the old
 * local list, queries the first page ordered by key, and polls every 300 ms until
 * FuncionariosQueryListener fills items, nextKey, total, hasMore and page and sets finished. Each
 * page is saved item by item with a progress message. Later pages are fetched with
 * startAfter(nextKey) through FuncionariosPageListener until a short page clears hasMore or
 * something fails. Warnings and the final FuncionariosDoneRunnable are posted to handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import app.backup.EmployeeBackup;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread para gerenciar salvar localmente os dados buscados na nuvem da lista de {@link Funcionarios}.
 *
 */
class BackupFuncionariosTask implements Runnable {

    final Handler handler;
    final ProgressDialog dialog;
    EmployeeBackup helper;
    final GerarArquivoBackup backup;

    /**
     * finished is the handshake with the listeners: run resets it before each query and spins
     * until a callback sets it. Once failed is true, no later page is fetched or saved.
     */
    volatile boolean finished, failed;
    volatile List<Funcionarios> items;
    /**
     * Holds the key of the last child of the latest page. The next query starts after it, so no
     * record is read twice.
     */
    volatile String nextKey;
    volatile long total;
    /**
     * Starts true. The listeners clear it once a page comes back shorter than backup.numberOfChildren.
     */
    volatile boolean hasMore;
    /**
     * The listener raises this before the page is saved, so the progress text shows the current
     * page. With 45 records and pages of 20, it ends at 3.
     */
    volatile int page;

    /**
     * Construtór responsável por preparar a thread.
     */
    BackupFuncionariosTask(GerarArquivoBackup backup, final Handler handler, final ProgressDialog dialog) {
        this.backup = backup;
        this.handler = handler;
        this.dialog = dialog;

        finished = false;
        failed = false;

        helper = new EmployeeBackup(backup);

        items = new ArrayList<>();
        nextKey = "";
        total = 0L;
        hasMore = true;
        page = 0;
    }

    @Override
    public void run() {
        // The old local list is cleared before any fetch. If that fails, nothing is queried, and
        // the posted runnable dismisses the dialog.
        if (!helper.clearEmployees(handler)) {
            handler.post(new FuncionariosClearErrorRunnable(this));
            return;
        }

        backup.databaseReference.getRoot()
                .child("Funcionarios").child(backup.user.getUid()).orderByKey()
                .limitToFirst(backup.numberOfChildren)
                .addListenerForSingleValueEvent(new FuncionariosQueryListener(this));

        // Aguarda o retorno da consulta
        while (!finished) {
            try {
                // Polls every 300 ms for the listener's callback.
                Thread.sleep(300);
            } catch (InterruptedException ex) {
                // An interruption only posts a warning, and the loop keeps polling until finished
                // is set.
                handler.post(new FuncionariosSleepErrorRunnable(this, ex));
            }
        }

        if (!failed) {
            int size = items.size();

            for (int i = 0; i < items.size(); ++i) {
                int ii = i + 1;
                backup.updateProgressMessage(dialog, "Salvando os funcionários da página " + page + ": " + ii + " de " + size, ii, size, handler);

                // A failed save stops this page at once and leaves failed set, so no further page
                // is fetched and the done step is never posted.
                if (!helper.saveEmployee(items.get(i), handler)) {
                    failed = true;
                    handler.post(new FuncionariosIncompleteRunnable(this));

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    break;
                }
            }

            if (!failed) {
                // Emptied after a full save because the listeners append to items. Leftover
                // entries would otherwise be saved again with the next page.
                items.clear();
            }
        }

        if (hasMore) {
            while (hasMore && !failed) {
                // Announces the page about to be fetched, hence page + 1.
                backup.updateProgressMessage(dialog, "Obtendo a nova página de funcionários: Página " + (page + 1), 0, 0, handler);

                // Reset before the query is sent, otherwise the wait below would end at once on
                // the previous page's flag.
                finished = false;

                // With pages of 20 and 45 records, the first query returned keys 1 to 20. This one
                // returns 21 to 40 after key 20, then 41 to 45, a short page that clears hasMore.
                backup.databaseReference.getRoot()
                        .child("Funcionarios").child(backup.user.getUid()).orderByKey()
                        .startAfter(nextKey)
                        .limitToFirst(backup.numberOfChildren)
                        .addListenerForSingleValueEvent(new FuncionariosPageListener(this));

                // Aguarda o retorno da consulta
                while (!finished) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ex) {
                        handler.post(new FuncionariosPageSleepErrorRunnable(this, ex));
                    }
                }

                if (!failed) {
                    int size = items.size();

                    for (int i = 0; i < items.size(); ++i) {
                        int ii = i + 1;
                        backup.updateProgressMessage(dialog, "Salvando os funcionários da página " + page + ": " + ii + " de " + size, ii, size, handler);

                        if (!helper.saveEmployee(items.get(i), handler)) {
                            failed = true;
                            handler.post(new FuncionariosPageIncompleteRunnable(this));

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

        // The failure was already reported by a listener or a posted runnable, so no done step
        // follows.
        if (failed) {
            return;
        }

        items.clear();

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Hands over to the next backup step on the handler's thread.
        handler.post(new FuncionariosDoneRunnable(this));
    }
}
