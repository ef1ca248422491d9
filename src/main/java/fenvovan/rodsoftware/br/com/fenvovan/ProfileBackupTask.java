/*
 * Backs up the user's profile in the same way as the company step: it clears stored profiles,
 * reads Usuarios/uid once, polls until the listener sets finished, then saves. Outcomes are posted
 * to the handler, and success ends the whole backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import app.backup.ProfileBackup;

class ProfileBackupTask implements Runnable {
	final GerarArquivoBackup backup;
	final Handler handler;
	final ProgressDialog dialog;
	/**
	 * Written by the listener and polled by the worker thread, so it must be volatile.
	 */
	volatile boolean finished;
	volatile boolean failed;
	ProfileBackup profileHelper;
	Usuario profile;

	ProfileBackupTask(GerarArquivoBackup backup, Handler handler, ProgressDialog dialog) {
		this.backup = backup;
		this.handler = handler;
		this.dialog = dialog;
		finished = false;
		failed = false;
		profileHelper = new ProfileBackup(backup);
		profile = new Usuario();
	}

	@Override
	public void run() {
		if (profileHelper.clearProfiles(handler)) {
			backup.databaseReference.getRoot().child("Usuarios").child(backup.user.getUid()).orderByKey()
					.addListenerForSingleValueEvent(new ProfileLoadCallback(this));

			// Busy-wait until the listener reports the profile data
			while (!finished)
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// An interrupt only posts a warning; finished is unchanged, so polling
					// continues.
					handler.post(new ProfileWaitErrorNotifier(this, e));
				}

			if (!failed) {
				if (profileHelper.saveProfile(profile, handler)) {
					handler.post(new ProfileBackupSuccess(this));
				} else {
					failed = true;
					handler.post(new ProfileIncompleteNotifier(this));
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} else {
				// The listener's onCancelled sets failed and shows its own error, so this warning
				// follows that one.
				handler.post(new ProfileIncompleteAfterClear(this));
			}
		} else {
			handler.post(new ProfileClearErrorNotifier(this));
		}
	}
}
