/*
 * After the company is saved, closes any showing progress dialog and moves the backup on to
 * fetching profile data.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CompanyBackupSuccess implements Runnable {
	final CompanyBackupTask task;

	CompanyBackupSuccess(CompanyBackupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}

		task.backup.fetchProfileData();
	}
}
