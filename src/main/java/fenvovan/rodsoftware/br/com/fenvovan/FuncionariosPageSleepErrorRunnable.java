/*
 * Shows a waiting-error warning that appends the InterruptedException's message, raised while the
 * task waited for a later page. The task keeps polling afterwards.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FuncionariosPageSleepErrorRunnable implements Runnable {

    private final BackupFuncionariosTask task;
    private final InterruptedException exception;

    FuncionariosPageSleepErrorRunnable(BackupFuncionariosTask task, InterruptedException ex) {
        this.task = task;
        exception = ex;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + exception.getMessage(), "Ok!");
    }
}
