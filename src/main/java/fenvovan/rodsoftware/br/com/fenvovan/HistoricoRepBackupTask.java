/*
 * Backs up the Historico_Rep entries under the user's uid in the same paged way as the Contratar
 * backup. It clears old entries through ReposicaoHistoricoBackup, queries pages of
 * backup.numberOfChildren ordered by key, and saves each HistoricoReposicao. run never sets
 * fetchDone true or changes lastKey, hasMore or pageNumber, so the listeners passed to each query
 * must do so. Failures and the final FinishReposicaoBackup are posted to the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import app.backup.ReposicaoHistoricoBackup;

import java.util.ArrayList;
import java.util.List;

class HistoricoRepBackupTask implements Runnable {

  final GerarArquivoBackup backup;
  final Handler handler;
  final ProgressDialog dialog;
  /**
   * Volatile so a write from the listener's thread is seen by the polling loops in run.
   */
  volatile boolean fetchDone;
  volatile boolean failed;
  ReposicaoHistoricoBackup writer;
  List items;
  String lastKey;
  long lastValue;
  /**
   * Starts true, so the paging loop runs unless it is cleared during the first fetch.
   */
  boolean hasMore;
  int pageNumber;

  HistoricoRepBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
    this.backup = backup;
    this.handler = handler;
    this.dialog = dialog;
    fetchDone = false;
    failed = false;
    writer = new ReposicaoHistoricoBackup(backup);
    items = new ArrayList();
    lastKey = "";
    lastValue = 0L;
    hasMore = true;
    pageNumber = 0;
  }

  public void run() {
    // A false result skips all fetching and posts ReposicaoClearErrorAlert instead.
    if (writer.clearReposicoes(handler)) {
      backup.databaseReference.getRoot().child("Historico_Rep").child(backup.user.getUid()).orderByKey().limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new ReposicaoFirstPageListener(this));
      // run must not execute on the thread that delivers the query callback, or this wait never
      // ends; an interrupt only posts ReposicaoInterruptedAlert and keeps waiting.
      while (!fetchDone) {
        try {
          Thread.sleep(300);
        } catch (InterruptedException ex) {
          handler.post(new ReposicaoInterruptedAlert(this, ex));

        }
      }

      if (!failed) {
        int length = items.size();
        for (int i = 0; i < items.size(); i++) {
          backup.updateProgressMessage(dialog, "Salvando os Históricos de Reposições da página " + pageNumber + ": " + (i + 1) + " de " + length, i + 1, length, handler);
          // The empty branch means success; the loop just moves to the next item.
          if (writer.saveReposicao((HistoricoReposicao) items.get(i), handler)) {
          } else {
            failed = true;
            handler.post(new ReposicaoIncompleteBackupAlert(this));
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

      if (hasMore) {
        // failed is checked each round, so an error on any page stops further queries.
        while (hasMore && !failed) {
          backup.updateProgressMessage(dialog, "Obtendo a nova página de Histórico de Reposições: Página " + (pageNumber + 1), 0, 0, handler);
          fetchDone = false;
          // startAfter(lastKey) resumes after the last key already stored; the message above names
          // page pageNumber + 1 as the one being requested.
          backup.databaseReference.getRoot().child("Historico_Rep").child(backup.user.getUid()).orderByKey().startAfter(lastKey).limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new ReposicaoNextPageListener(this));
          while (!fetchDone) {
            try {
              Thread.sleep(300);
            } catch (InterruptedException ex) {
              handler.post(new ReposicaoInterruptedPageAlert(this, ex));

            }
          }

          if (!failed) {
            int length = items.size();

            for (int i = 0; i < items.size(); i++) {
              backup.updateProgressMessage(dialog, "Salvando os Históricos de Reposições da página " + pageNumber + ": " + (i + 1) + " de " + length, i + 1, length, handler);
              if (writer.saveReposicao((HistoricoReposicao) items.get(i), handler)) {
              } else {
                failed = true;
                handler.post(new ReposicaoIncompletePageAlert(this));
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

      // Only a run with no fetch or save failure reaches here; the dialog is closed before
      // FinishReposicaoBackup is posted.
      if (!failed) {
        items.clear();
        if (dialog.isShowing()) {
          dialog.dismiss();
        }

        handler.post(new FinishReposicaoBackup(this));
      }
    } else {
      handler.post(new ReposicaoClearErrorAlert(this));
    }

  }
}
