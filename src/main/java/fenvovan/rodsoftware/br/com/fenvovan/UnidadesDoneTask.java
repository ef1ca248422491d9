/*
 * Posted to mainHandler once every page is saved; run calls fetchObservations on the task's
 * backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UnidadesDoneTask implements Runnable {
    final UnidadesBackupTask task;

    UnidadesDoneTask(UnidadesBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.backup.fetchObservations();
    }
}
