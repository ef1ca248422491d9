/*
 * Runnable that calls fetchPaymentMethods on the backup object held by the SyncMarcas task it was
 * built with.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BrandBackupFinishedTask implements Runnable {
    final SyncMarcas task;

    BrandBackupFinishedTask(SyncMarcas task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchPaymentMethods();
    }
}
