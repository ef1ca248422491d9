/*
 * Runs when clearing the stored company data fails: closes any showing progress dialog and shows
 * an error; the backup stops here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CompanyClearErrorNotifier implements Runnable {
	final CompanyBackupTask task;

	CompanyClearErrorNotifier(CompanyBackupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
		task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar os dados da empresa.", "Ok!");
	}
}
