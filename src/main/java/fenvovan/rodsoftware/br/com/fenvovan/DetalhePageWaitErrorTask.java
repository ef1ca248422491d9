/*
 * Posted when the wait for a later detail page is interrupted; it shows the exception message
 * while DetalheBackupTask keeps polling.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetalhePageWaitErrorTask implements Runnable {
    final InterruptedException exception;
    final DetalheBackupTask task;

    DetalhePageWaitErrorTask(DetalheBackupTask task, InterruptedException ex) {
        this.task = task;
        this.exception = ex;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
