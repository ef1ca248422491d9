/*
 * Runnable that shows the incomplete-backup warning through task.backup; unlike
 * ObservacoesClearErrorAlert, it leaves the task's dialog alone.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ObservacoesIncompleteAlert implements Runnable {
    final BackupObservacoesTask task;

    ObservacoesIncompleteAlert(BackupObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
