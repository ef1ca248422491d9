/*
 * Posted by BoletoOrdersBackupTask when sleeping while waiting for the first page is interrupted;
 * shows the exception's message, and the wait then continues.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BoletoOrdersWaitErrorNotifier implements Runnable {
    private final BoletoOrdersBackupTask task;
    private final InterruptedException exception;

    BoletoOrdersWaitErrorNotifier(BoletoOrdersBackupTask task, InterruptedException e) {
        this.task = task;
        this.exception = e;
    }

    public void run() {
        this.task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
