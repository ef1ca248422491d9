/*
 * Runnable holding a task and an InterruptedException; run shows a wait-error warning through
 * task.backup, with the exception's message after a line break, using the same text as
 * ObservacoesPageWaitErrorAlert.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ObservacoesWaitErrorAlert implements Runnable {
    final BackupObservacoesTask task;
    final InterruptedException exception;

    ObservacoesWaitErrorAlert(BackupObservacoesTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
