/*
 * Shows the incomplete-backup warning through the task's backup object, leaving the progress
 * dialog and task state as they are.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReposicaoIncompletePageAlert implements Runnable {
    final HistoricoRepBackupTask task;

    ReposicaoIncompletePageAlert(HistoricoRepBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
