/*
 * Posted once every expense page is saved; it continues by calling backup.fetchExpenseCategories.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DespesasFinishRunnable implements Runnable {

    final DespesasBackupTask task;

    DespesasFinishRunnable(DespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchExpenseCategories();
    }
}
