/*
 * Shows a fixed backup-incomplete warning through task.backup; it carries no error detail and
 * changes no task state.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted when a later-page save fails; the task closes the progress dialog itself.
 */
class ContasPagarNextPageIncompleteRunnable implements Runnable {
    final ContasPagarTask task;

    ContasPagarNextPageIncompleteRunnable(ContasPagarTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
