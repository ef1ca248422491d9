/*
 * Runs when the profile read was cancelled after a successful clear: closes any showing progress
 * dialog and reports an incomplete backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProfileIncompleteAfterClear implements Runnable {
	final ProfileBackupTask task;

	ProfileIncompleteAfterClear(ProfileBackupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
		task.backup.showWarningDialog("Backup incompleto!",
				"N\u00e3o foi poss\u00edvel completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
	}
}
