/*
 * Moves the backup on to its next step by calling backup.fetchExchangeHistory once every employee
 * page is saved.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FuncionariosDoneRunnable implements Runnable {

    private final BackupFuncionariosTask task;

    FuncionariosDoneRunnable(BackupFuncionariosTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.fetchExchangeHistory();
    }
}
