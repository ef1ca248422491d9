/*
 * Moves the backup on to its next step by calling fetchWriteOffHistory on the task's backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class HistoricoTrocaDoneRunnable implements Runnable {

    private final BackupTrocaEmailTask task;

    HistoricoTrocaDoneRunnable(BackupTrocaEmailTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchWriteOffHistory();
    }
}
