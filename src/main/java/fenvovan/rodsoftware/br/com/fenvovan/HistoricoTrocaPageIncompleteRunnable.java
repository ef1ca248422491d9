/*
 * Shows the same incomplete-backup warning as HistoricoTrocaIncompleteRunnable, word for word. It
 * does not touch the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class HistoricoTrocaPageIncompleteRunnable implements Runnable {

    private final BackupTrocaEmailTask task;

    HistoricoTrocaPageIncompleteRunnable(BackupTrocaEmailTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
