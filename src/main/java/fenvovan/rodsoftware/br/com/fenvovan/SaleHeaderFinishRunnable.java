/*
 * Posted only after every sale header page was inserted without failure; calls fetchSaleDetails on
 * the task's backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SaleHeaderFinishRunnable implements Runnable {
    final SaleHeaderBackupTask task;

    SaleHeaderFinishRunnable(SaleHeaderBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.backup.fetchSaleDetails();
    }
}
