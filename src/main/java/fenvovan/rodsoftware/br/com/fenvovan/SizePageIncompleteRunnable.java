/*
 * Shows the same incomplete-backup warning as SizeIncompleteRunnable, reading only the worker's
 * backup and leaving its dialog alone.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SizePageIncompleteRunnable implements Runnable {
    final BackupTamanhosWorker worker;

    SizePageIncompleteRunnable(BackupTamanhosWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        this.worker.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
