/*
 * Shows a waiting-error warning that appends the held InterruptedException's message. The
 * exception is kept from construction so that its message can be read whenever this runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class HistoricoTrocaPageSleepErrorRunnable implements Runnable {

    private final BackupTrocaEmailTask task;
    private final InterruptedException exception;

    HistoricoTrocaPageSleepErrorRunnable(BackupTrocaEmailTask task, InterruptedException ex) {
        this.task = task;
        exception = ex;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(), "Ok!");
    }
}
