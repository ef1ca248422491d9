/*
 * Continues the backup from the supplier task by calling fetchBrands on its backup object.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FornecedoresFinishRunnable implements Runnable {
    final SupplierBackupTask task;

    FornecedoresFinishRunnable(SupplierBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchBrands();
    }
}
