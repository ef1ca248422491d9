/*
 * Shows the incomplete-backup warning when saving the company fails; the worker thread closes the
 * progress dialog itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CompanyIncompleteNotifier implements Runnable {
	final CompanyBackupTask task;

	CompanyIncompleteNotifier(CompanyBackupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.backup.showWarningDialog("Backup incompleto!",
				"N\u00e3o foi poss\u00edvel completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
	}
}
