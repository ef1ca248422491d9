/*
 * Posted when the wait for the first header page is interrupted; it shows the exception message,
 * while CabecalhoBackupTask keeps polling for the listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CabecalhoWaitErrorTask implements Runnable {
    final InterruptedException exception;
    final CabecalhoBackupTask task;

    CabecalhoWaitErrorTask(CabecalhoBackupTask task, InterruptedException ex) {
        this.task = task;
        this.exception = ex;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
