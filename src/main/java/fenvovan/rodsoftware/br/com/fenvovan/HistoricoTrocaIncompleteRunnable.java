/*
 * Shows the incomplete-backup warning through the task's backup. Unlike the clear-error runnable,
 * it leaves the progress dialog alone.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class HistoricoTrocaIncompleteRunnable implements Runnable {

    private final BackupTrocaEmailTask task;

    HistoricoTrocaIncompleteRunnable(BackupTrocaEmailTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
