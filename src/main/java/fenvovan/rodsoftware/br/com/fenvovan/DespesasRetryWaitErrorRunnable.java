/*
 * Shows the message of an InterruptedException caught while the task polled for a later expenses
 * page. The task keeps waiting after posting it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DespesasRetryWaitErrorRunnable implements Runnable {

    final DespesasBackupTask task;
    final InterruptedException exception;

    DespesasRetryWaitErrorRunnable(DespesasBackupTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar",
                "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + this.exception.getMessage(),
                "Ok!");
    }
}
