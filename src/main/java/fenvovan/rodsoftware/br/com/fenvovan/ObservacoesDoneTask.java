/*
 * Runnable whose run only calls task.backup.fetchEmployees() and reads nothing else from its
 * BackupObservacoesTask.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ObservacoesDoneTask implements Runnable {
    final BackupObservacoesTask task;

    ObservacoesDoneTask(BackupObservacoesTask task){
        this.task = task;
    }

    @Override
    public void run() { task.backup.fetchEmployees();}
}
