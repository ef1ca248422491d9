/*
 * Shows the message of an interrupt caught while the worker polls for the profile read; it neither
 * ends the wait nor closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProfileWaitErrorNotifier implements Runnable {
	final ProfileBackupTask task;
	final InterruptedException exception;

	ProfileWaitErrorNotifier(ProfileBackupTask task, InterruptedException exception) {
		this.task = task;
		this.exception = exception;
	}

	@Override
	public void run() {
		task.backup.showWarningDialog("Erro ao Aguardar",
				"Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(), "Ok!");
	}
}
