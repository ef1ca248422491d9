/*
 * Shows the incomplete-backup warning through the task's backup object; unlike the clear-error
 * alert it leaves the progress dialog alone.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReposicaoIncompleteBackupAlert implements Runnable {
    final HistoricoRepBackupTask task;

    ReposicaoIncompleteBackupAlert(HistoricoRepBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
