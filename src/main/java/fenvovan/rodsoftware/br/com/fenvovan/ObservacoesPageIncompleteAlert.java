/*
 * Runnable that shows the same incomplete-backup warning as ObservacoesIncompleteAlert through
 * task.backup, and leaves the task's dialog as it is.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ObservacoesPageIncompleteAlert implements Runnable {
    final BackupObservacoesTask task;

    ObservacoesPageIncompleteAlert(BackupObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
