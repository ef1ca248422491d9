/*
 * Posted after every expense-category page is saved; it calls backup.fetchProductCategories on the
 * handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasDespesasFinishRunnable implements Runnable {

    final CategoriasDespesasBackupTask task;

    CategoriasDespesasFinishRunnable(CategoriasDespesasBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchProductCategories();
    }
}
