/*
 * Shows the interrupted-wait message through task.backup's warning dialog, with the exception text
 * appended after a line break.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted from the next-page polling loop when its sleep is interrupted; polling continues
 * afterwards.
 */
class ContasPagarNextPageAwaitErrorRunnable implements Runnable {
    final ContasPagarTask task;
    final InterruptedException exception;

    ContasPagarNextPageAwaitErrorRunnable(ContasPagarTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        // A null exception message is concatenated as the text "null".
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(), "Ok!");
    }
}
