/*
 * Shows the incomplete-backup warning through the worker's backup; unlike SizeClearErrorRunnable
 * it leaves the progress dialog untouched.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SizeIncompleteRunnable implements Runnable {
    final BackupTamanhosWorker worker;

    SizeIncompleteRunnable(BackupTamanhosWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        this.worker.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
