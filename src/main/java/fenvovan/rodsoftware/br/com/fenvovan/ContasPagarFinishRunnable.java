/*
 * Posted after every accounts-payable page is saved, it continues the backup by calling
 * fetchSuppliers.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ContasPagarFinishRunnable implements Runnable {
    final ContasPagarTask task;

    ContasPagarFinishRunnable(ContasPagarTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchSuppliers();
    }
}
