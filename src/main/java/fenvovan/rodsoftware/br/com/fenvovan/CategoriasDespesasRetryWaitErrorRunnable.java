/*
 * Holds the InterruptedException caught while the task polled for a later page, and shows its
 * message in a warning on the handler's thread. The task keeps polling after posting it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasDespesasRetryWaitErrorRunnable implements Runnable {

    final CategoriasDespesasBackupTask task;
    final InterruptedException exception;

    CategoriasDespesasRetryWaitErrorRunnable(CategoriasDespesasBackupTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar",
                "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" +
                        exception.getMessage(),
                "Ok!");
    }
}
