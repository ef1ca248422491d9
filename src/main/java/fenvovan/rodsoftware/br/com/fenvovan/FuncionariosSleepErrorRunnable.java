/*
 * Shows a waiting-error warning with the message of the InterruptedException raised while waiting
 * for the first employee page. The exception is kept from construction so that it can be read
 * later on the handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FuncionariosSleepErrorRunnable implements Runnable {

    private final BackupFuncionariosTask task;
    private final InterruptedException exception;

    FuncionariosSleepErrorRunnable(BackupFuncionariosTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(), "Ok!");
    }
}
