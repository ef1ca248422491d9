/*
 * Posted when run is interrupted during the first-page wait; it appends the exception's message to
 * the warning text after a line break and leaves the task running.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UnidadesWaitErrorAlert implements Runnable {
    final UnidadesBackupTask task;
    final InterruptedException exception;

    UnidadesWaitErrorAlert(UnidadesBackupTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
