/*
 * Holds the InterruptedException caught during the first-page wait, and shows its message in a
 * warning on the handler's thread. Posting it does not end the wait.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasDespesasWaitErrorRunnable implements Runnable {

    final CategoriasDespesasBackupTask task;
    final InterruptedException exception;

    CategoriasDespesasWaitErrorRunnable(CategoriasDespesasBackupTask task, InterruptedException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar",
                "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" +
                        this.exception.getMessage(),
                "Ok!");
    }
}
