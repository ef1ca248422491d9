/*
 * Posted once every category page is saved, it continues the backup by calling
 * fetchAccountsPayable on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasFinishRunnable implements Runnable {
    final CategoriasTask task;

    CategoriasFinishRunnable(CategoriasTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchAccountsPayable();
    }
}
