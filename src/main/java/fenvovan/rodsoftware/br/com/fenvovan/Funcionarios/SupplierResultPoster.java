/*
 * Runs on the handler's thread and draws SupplierFilterTask's matches into its dialog. The
 * progress dialog is closed by the task, not here.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

class SupplierResultPoster implements Runnable {
    final SupplierFilterTask task;

    SupplierResultPoster(SupplierFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.populateSupplierList(task.matchedSuppliers, task.dialog);
    }
}
