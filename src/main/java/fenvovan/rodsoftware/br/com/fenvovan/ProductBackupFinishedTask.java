/*
 * Runnable that calls fetchCustomers on a ProductBackupTask's backup; that task posts it once
 * every page was saved without failure.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductBackupFinishedTask implements Runnable {
    final ProductBackupTask task;

    ProductBackupFinishedTask(ProductBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchCustomers();
    }
}
