/*
 * Shows a waiting-error warning with the stored InterruptedException's message appended after a
 * line break. Both the task and the exception are captured at construction for later use.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class HistoricoTrocaSleepErrorRunnable implements Runnable {

    private final BackupTrocaEmailTask task;
    private final InterruptedException exception;

    HistoricoTrocaSleepErrorRunnable(BackupTrocaEmailTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(), "Ok!");
    }
}
