/*
 * Shows a warning with the message of the InterruptedException captured at construction; it
 * changes no task state.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class GooglePlayWaitErrorNotifier implements Runnable {
    final GooglePlayBackupTask task;
    private final InterruptedException exception;

    GooglePlayWaitErrorNotifier(GooglePlayBackupTask task, InterruptedException e) {
        this.task = task;
        this.exception = e;
    }

    public void run() {
        this.task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(), "Ok!");
    }
}
