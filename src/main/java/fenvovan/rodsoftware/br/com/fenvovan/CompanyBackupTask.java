/*
 * Backs up the signed-in user's company record on a worker thread. It clears the stored company
 * copy, reads Empresa/uid once, polls until the listener sets finished, then saves the record.
 * Outcomes go back as runnables posted to the handler, and success hands over to the profile step.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import app.backup.CompanyBackup;

class CompanyBackupTask implements Runnable {
	final GerarArquivoBackup backup;
	final Handler handler;
	final ProgressDialog dialog;
	/**
	 * Written by the listener and polled by the worker thread, so it must be volatile.
	 */
	volatile boolean finished;
	volatile boolean failed;
	CompanyBackup companyHelper;
	volatile Empresa company;

	CompanyBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
		this.backup = backup;
		this.handler = handler;
		this.dialog = dialog;
		finished = false;
		failed = false;
		companyHelper = new CompanyBackup(backup);
		company = new Empresa();
	}

	@Override
	public void run() {
		if (companyHelper.clearCompany(handler)) {
			backup.databaseReference.getRoot().child("Empresa").child(backup.user.getUid()).orderByKey()
					.addListenerForSingleValueEvent(new CompanyLoadCallback(this));

			// Busy-wait until the listener reports the company data
			while (!finished)
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// An interrupt only posts a warning; finished is unchanged, so polling every
					// 300 ms continues.
					handler.post(new CompanyWaitErrorNotifier(this, e));
				}

			if (!failed) {
				if (companyHelper.saveCompany(company, handler)) {
					handler.post(new CompanyBackupSuccess(this));
				} else {
					failed = true;
					handler.post(new CompanyIncompleteNotifier(this));
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} else {
				// The listener's onCancelled sets failed and shows its own error, so this warning
				// follows that one.
				handler.post(new CompanyIncompleteAfterClear(this));
			}
		} else {
			handler.post(new CompanyClearErrorNotifier(this));
		}
	}
}
