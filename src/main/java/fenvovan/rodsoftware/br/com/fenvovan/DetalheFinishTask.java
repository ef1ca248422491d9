/*
 * Posted once every detail page is saved, it starts the expenses stage through fetchExpenses.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetalheFinishTask implements Runnable {
    final DetalheBackupTask task;

    DetalheFinishTask(DetalheBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchExpenses();
    }
}
