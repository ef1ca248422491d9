/*
 * Shows a fixed warning through task.backup that the supplier backup is incomplete; it holds no
 * error detail and leaves the task's state unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted when a later-page supplier save fails; the task closes the progress dialog.
 */
class FornecedoresNextPageIncompleteRunnable implements Runnable {
    final SupplierBackupTask task;

    FornecedoresNextPageIncompleteRunnable(SupplierBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
