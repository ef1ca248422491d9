/*
 * Run after every Historico_Baixa page is saved; moves on by calling the backup's
 * fetchReplenishmentHistory.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FinishBaixaBackup implements Runnable {
    final BackupBaixaTask task;

    FinishBaixaBackup(BackupBaixaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchReplenishmentHistory();
    }
}
