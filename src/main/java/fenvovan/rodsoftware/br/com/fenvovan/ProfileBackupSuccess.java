/*
 * After the profile is saved, closes any showing progress dialog and calls finishBackup, the last
 * step of the chain.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProfileBackupSuccess implements Runnable {
	final ProfileBackupTask task;

	ProfileBackupSuccess(ProfileBackupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}

		task.backup.finishBackup();
	}
}
