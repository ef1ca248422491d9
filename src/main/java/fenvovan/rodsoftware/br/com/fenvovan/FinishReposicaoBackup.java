/*
 * Holds a HistoricoRepBackupTask; when run it moves on by calling the backup's fetchBoletoOrders.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FinishReposicaoBackup implements Runnable {
    final HistoricoRepBackupTask task;

    FinishReposicaoBackup(HistoricoRepBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchBoletoOrders();
    }
}
