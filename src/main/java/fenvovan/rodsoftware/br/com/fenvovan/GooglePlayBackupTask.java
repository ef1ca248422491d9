/*
 * Backs up the user's Contratar_GP entries page by page on a worker thread. After clearing stored
 * orders it reads up to numberOfChildren children, saves each one with a progress update, then
 * keeps reading pages that start after pageToken while hasMorePages is true and nothing has
 * failed. Each read is handed to a listener given this task, and the worker polls finished every
 * 300 ms. The first failed save stops the run, and only a run with no failure posts the finishing
 * runnable.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import app.backup.GooglePlayBackup;

import java.util.ArrayList;
import java.util.List;

class GooglePlayBackupTask implements Runnable {
	final GerarArquivoBackup backup;
	final Handler handler;
	final ProgressDialog dialog;
	volatile boolean finished;
	volatile boolean failed;
	GooglePlayBackup gpHelper;
	/**
	 * Items of the current page; cleared once all of them save, so the next page starts empty.
	 */
	volatile List gpList;
	volatile String pageToken;
	volatile long startTime;
	/**
	 * Starts true; the paging loop below runs only while it stays true and failed is false.
	 */
	volatile boolean hasMorePages;
	volatile int pageNumber;

	GooglePlayBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
		this.backup = backup;
		this.handler = handler;
		this.dialog = dialog;
		finished = false;
		failed = false;
		gpHelper = new GooglePlayBackup(backup);
		gpList = new ArrayList();
		pageToken = "";
		startTime = 0;
		hasMorePages = true;
		pageNumber = 0;
	}

	@Override
	public void run() {
		if (gpHelper.clearOrders(handler)) {
			backup.databaseReference.getRoot().child("Contratar_GP").child(backup.user.getUid()).orderByKey().limitToFirst(backup.numberOfChildren)
					.addListenerForSingleValueEvent(new GooglePlayFetchListener(this));

			// Busy-wait until the listener reports the first page
			while (!finished)
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					handler.post(new GooglePlayWaitErrorNotifier(this, e));
				}

			if (!failed) {
				// total is fixed before the loop: with 3 items the bar steps 1, 2, 3 of 3 and the
				// text counts "1 de 3" to "3 de 3".
				int total = gpList.size();
				for (int i = 0; i < gpList.size(); ++i) {
					backup.updateProgressMessage(dialog,
							"Salvando os GP da p\u00e1gina " + pageNumber + ": " + (i + 1) + " de " + total, i + 1,
							total, handler);
					// A failed save skips the rest of the page, posts the warning and closes the
					// dialog; failed then also skips the paging loop and the finish.
					if (!gpHelper.saveOrder((Contratar_GooglePlay) gpList.get(i), handler)) {
						failed = true;
						handler.post(new GooglePlayIncompleteNotifier(this));
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						break;
					}
				}

				if (!failed) {
					gpList.clear();
				}
			}

			if (hasMorePages)
				while (hasMorePages && !failed) {
					backup.updateProgressMessage(dialog, "Obtendo a nova p\u00e1gina de GP: P\u00e1gina " + (pageNumber + 1),
							0, 0, handler);
					// Reset before each query so the poll below waits for this page's listener,
					// not the previous one.
					finished = false;
					// startAfter(pageToken) resumes the key-ordered read after the stored token,
					// with the same page size limit.
					backup.databaseReference.getRoot().child("Contratar_GP").child(backup.user.getUid()).orderByKey().startAfter(pageToken)
							.limitToFirst(backup.numberOfChildren).addListenerForSingleValueEvent(new GooglePlayPageListener(this));

					while (!finished)
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							handler.post(new GooglePlayPageWaitErrorNotifier(this, e));
						}

					if (!failed) {
						int total = gpList.size();
						for (int i = 0; i < gpList.size(); ++i) {
							backup.updateProgressMessage(dialog, "Salvando os GP da p\u00e1gina " + pageNumber + ": "
									+ (i + 1) + " de " + total, i + 1, total, handler);
							if (!gpHelper.saveOrder((Contratar_GooglePlay) gpList.get(i), handler)) {
								failed = true;
								handler.post(new GooglePlayPageIncompleteNotifier(this));
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								break;
							}
						}

						if (!failed)
							gpList.clear();
					}
				}

			// Reached when paging ends; the finishing runnable is posted only if every page saved.
			if (!failed) {
				gpList.clear();
				if (dialog.isShowing())
					dialog.dismiss();

				handler.post(new GooglePlayFinishRunnable(this));
			}
		} else {
			// If clearing stored orders fails, nothing is read or saved.
			handler.post(new GooglePlayClearErrorNotifier(this));
		}
	}
}
